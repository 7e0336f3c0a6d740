/*
 * Drives AppInstaller through both of its entry points, a finished ApkTask and a plain file path,
 * and checks the outcome from outside: the latest toast, any activity the application starts, and
 * the usage reports the market server has received. A good install uses a genuine APK fetched from
 * the market server; a broken one is a text file, which must end in the system installer intent
 * with no toast and no report.
 */
package cn.garnera.avdmarket.install;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Installing a downloaded APK: pm install -r (stubs/bin/pm), else the system installer. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    @Rule public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A finished download task of the file, as the downloads page and the page bridge hand it over. */
    private static ApkTask finishedTask(File file) {
        // Only the path is set; the cast fails the test if the builder returns another task type.
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setFilePath(file.getPath());
        return (ApkTask) builder.build();
    }

    @Test
    public void silentInstallShowsToastAndReports() throws Exception {
        File apk = new File(DownloadManager.getFilePath("notes.apk"));
        // The APK is fetched over HTTP so the file on disk is a real package.
        try (InputStream in = new URL(market.server.baseUrl() + "/apk/com.example.notes-3.apk").openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ApkTask task = finishedTask(apk);
        AppInstaller.startInstall(app, task);
        // Toast and report arrive independently, so both are awaited together.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && market.server.reports().size() == 1));
        TextView name = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_name);
        // The toast shows the app name followed by "installed successfully".
        assertEquals("便签安装成功", name.getText().toString());
        assertFalse(task.isPaused()); // the installing flag is down again
        // No activity started means the system installer was not used.
        assertNull(shadowOf(app).getNextStartedActivity());

        // From the updates page (a file path): the device keeps the id of its first report.
        AppInstaller.installFromPath(app, apk.getPath());
        assertTrue(waitFor(() -> market.server.reports().size() == 2));
        // report decrypts and unpacks the raw body into its JSON.
        JSONObject first = MarketServerRule.report(market.server.reports().get(0));
        JSONObject second = MarketServerRule.report(market.server.reports().get(1));
        assertEquals("com.example.notes", second.getString("aid"));
        // The device id is 34 characters and repeats unchanged in the second report.
        assertEquals(34, first.getString("i").length());
        assertEquals(first.getString("i"), second.getString("i"));
        apk.delete();
    }

    @Test
    public void failedSilentInstallHandsTheApkToTheSystemInstaller() throws Exception {
        File bad = new File(DownloadManager.getFilePath("broken.apk"));
        Files.write(bad.toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // From the downloads page (a finished task) and from the updates page (a file path).
        for (Runnable install : new Runnable[] {
                () -> AppInstaller.startInstall(app, finishedTask(bad)),
                () -> AppInstaller.installFromPath(app, bad.getPath())}) {
            install.run();
            // getNextStartedActivity takes each intent off the queue, so each loop pass sees only
            // the intent its own install started.
            assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals(Uri.fromFile(bad), started[0].getData());
            assertEquals("application/vnd.android.package-archive", started[0].getType());
        }
        // A failed install shows no toast and sends no report.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(market.server.reports().isEmpty());
        bad.delete();
    }
}
