/*
 * Exercises UpdateManager's self-update against the stub market server provided by
 * MarketServerRule. The flow runs from a version check that opens a MessageDialog, through
 * confirming it, to a download thread whose notification updates are posted to the main looper,
 * and ends at the MD5 check that decides whether installation happens. Helpers read texts and
 * buttons from the dialog's view tree and locate the downloaded file by the announced MD5. They
 * wait either with waitFor or with a sleep loop that leaves the main looper alone.
 */
package cn.garnera.avdmarket.update;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.widget.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The client's self-update: check_version, the dialog, the download with its notification, the MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class ClientUpdateTest {
    /**
     * Provides the stub server as market.server, with its catalogue and the reports it received.
     */
    @Rule public MarketServerRule market = new MarketServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final UpdateManager manager = UpdateManager.getInstance();
    private ShadowNotificationManager notifications;
    private Activity activity;

    @Before
    public void setUp() {
        // The manager is one per JVM: a check an earlier test left unanswered would keep it busy.
        manager.checking = false;
        // Shadow of the real notification service, so notifications posted under
        // R.id.NtUpdateClient can be read back.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Depth-first walk that adds each TextView's text, parent before children. For a view that is
     * not a ViewGroup the loop condition fails at once, which ends the recursion.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Checks as the home screens do; the dialog offers the server's version with its notes. */
    private Dialog check() {
        manager.checkForUpdate(activity);
        // Nothing of the dialog is read until a MessageDialog is the latest dialog, because the
        // check answers asynchronously.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // The list of found texts is the failure message, so a mismatch shows what the dialog
        // held.
        assertTrue(texts.toString(), texts.contains("发现新版本") && texts.contains("修复下载中断后无法继续的问题"));
        return dialog;
    }

    /** Taps 立即更新: the download starts with a toast and an ongoing notification. */
    private void confirm(Dialog dialog) {
        // getTouchables returns the clickable views; every one whose text matches is clicked.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "立即更新".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        Notification started = notifications.getNotification(R.id.NtUpdateClient);
        // The ongoing flag must be set once the download has started.
        assertTrue((started.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /** The text of the installed toast (AppInstaller's own layout), null when the latest toast is another. */
    private static String installedToast() {
        // The latest toast may be plain text with no custom view. Then there is no tv_name and the
        // result is null.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView name = view == null ? null : view.findViewById(R.id.tv_name);
        return name == null ? null : name.getText().toString();
    }

    /** Waits for the download thread while the main looper stands still, so its posted steps stay queued. */
    private static void waitOffMain(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, for about 10 seconds. The final assert turns a
        // timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private File download() {
        // Uses the external cache when it exists, otherwise the internal one, with the file in
        // ClientUpdate named by the announced MD5. updateEntity must already be set by a check.
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        return new File(new File(dir, "ClientUpdate"), manager.updateEntity.md5);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndInstalls() throws Exception {
        confirm(check());
        File apk = download();
        // The file under its final name means the download thread has finished writing.
        waitOffMain(apk::exists);
        // The queued progress steps fill the bar, then the install step clears the notification.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean full = false;
        // Tasks run one at a time with the notification checked after each. Draining the queue in
        // one go would leave only the last state, by which time the notification is cleared.
        while (!main.isIdle()) {
            main.runOneTask();
            Notification n = notifications.getNotification(R.id.NtUpdateClient);
            // Once any step shows progress and maximum both equal to the file length, full stays
            // true through the later steps.
            full |= n != null && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == apk.length()
                    && n.extras.getInt(Notification.EXTRA_PROGRESS) == apk.length();
        }
        assertTrue(full);
        assertTrue(waitFor(() -> notifications.getNotification(R.id.NtUpdateClient) == null));
        // Installing ends with the installed toast and exactly one report to the server.
        assertTrue(waitFor(() -> installedToast() != null && market.server.reports().size() == 1));
        assertEquals("应用市场安装成功", installedToast());
    }

    @Test
    public void sameVersionOrWrongMd5IsRefused() throws Exception {
        market.server.catalogue().client.versionCode = 5; // the app's own
        manager.checkForUpdate(activity);
        // With no newer version there is no dialog to wait for, so the test waits for the check to
        // finish instead.
        assertTrue(waitFor(() -> !manager.checking));
        assertNull(ShadowDialog.getLatestDialog());

        market.server.catalogue().client.versionCode = 6;
        Dialog dialog = check();
        market.server.catalogue().client.name = "应用市场测试版"; // the served APK no longer has the announced MD5
        confirm(dialog);
        // The failure text is read from the notification while the main looper stands still, so no
        // queued install step can run first.
        waitOffMain(() -> {
            Notification n = notifications.getNotification(R.id.NtUpdateClient);
            return "下载失败".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });
        assertFalse(download().exists());
        // After the mismatch neither the final file nor its .tmp partial may remain.
        assertFalse(new File(download().getPath() + ".tmp").exists());
        // Queued steps run now, so any install that would follow would show up in the asserts
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(installedToast());
        // No installer activity was started and no report was sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(market.server.reports().isEmpty());
    }
}
