/*
 * Tests the page bridge of SingleContentFragment hosted in HostActivity. It covers the JsCallJava
 * object the page sees as "external", the status strings GetResourceInfo returns for a resource
 * id, and the iToolsTaskNotify javascript URLs loaded back into the page as tasks and installed
 * packages change. Each test opens a search page on the stub server and calls the bridge as page
 * script would. It then drives DownloadManager tasks and simulated package broadcasts and reads
 * the last URL the shadow WebView loaded. DownloadManager is a shared singleton, so cleanUp
 * cancels every task and drains the main looper before tearing the activity down.
 */
package cn.garnera.avdmarket.webview;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.garnera.avdmarket.JsCallJava;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.SingleContentFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.util.List;

/** A market page's window.external (JsCallJava) and the notify calls DownloadWebBridge makes back into it. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    @Rule public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HostActivity> controller;
    private ShadowWebView web;
    private JsCallJava external;

    @Before
    public void openPage() {
        // The intent names the fragment class to host and the page URL, here a search with an
        // empty keyword.
        Intent intent = new Intent(app, HostActivity.class)
                .putExtra(HostActivity.EXTRA_CLASS_NAME, SingleContentFragment.class.getName())
                .putExtra(SingleContentFragment.URL_ARG, market.server.baseUrl() + "/index.php?m=inter&a=search&keyword=");
        // setup() takes the activity to resumed, so the fragment has built its WebView and
        // registered the bridge.
        controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        web = shadowOf((WebView) controller.get().findViewById(R.id.webView));
        // "external" is the name under which the page's script reaches JsCallJava.
        external = (JsCallJava) web.getJavascriptInterface("external");
    }

    @After
    public void cleanUp() throws InterruptedException {
        List<DownloadTask> tasks = DownloadManager.getInstance().getTasks();
        for (DownloadTask task : tasks) {
            // Tasks left from one test would otherwise change statuses and notifications in the
            // next.
            DownloadManager.getInstance().cancelTask(task);
        }
        // Lets the pool's last events reach the main looper: one Robolectric drops between tests
        // would leave EventBus's main-thread poster waiting for it, deaf for the tests after.
        waitFor(() -> tasks.stream().noneMatch(DownloadTask::isDownloading));
        // A short extra margin after the tasks stop, before the looper is drained.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private String status(String resid) throws Exception {
        // Takes an array of ids plus "0" and returns a JSON array. An empty array is turned into
        // null, meaning neither a task nor a package is known for the id.
        JSONArray info = new JSONArray(external.GetResourceInfo(new String[] {resid}, "0"));
        return info.length() == 0 ? null : info.getJSONObject(0).getString("status");
    }

    private boolean told(String status, String resid) {
        // Compares against the exact last loaded URL, so it only sees the most recent notify, and
        // only if no other URL was loaded after it.
        return ("javascript: iToolsTaskNotify([{\"code\":\"download\",\"status\":\"" + status + "\",\"resid\":\"" + resid + "\"}])")
                .equals(web.getLastLoadedUrl());
    }

    private DownloadTask task(String resid) {
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            // Tasks are found by display name, which the bridge sets from the resource id.
            if (resid.equals(task.getDisplayName())) {
                return task;
            }
        }
        return null;
    }

    /** The system's package broadcast, as PackageMonitor's receiver gets it. */
    private void packageEvent(String action, String pkg, int versionCode) {
        // For an add, this registers the package with its version and a launcher activity, so the
        // open path has something to start. A removal only sends the broadcast.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = versionCode;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
        // Package broadcasts carry a package: URI. Idling the main looper delivers the broadcast
        // to its receivers before this returns.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadThenInstallThenOpen() throws Exception {
        String resid = "com.example.notes&3&";
        String apk = market.server.baseUrl() + "/apk/com.example.notes-3.apk";
        // Nothing is known before the first download.
        assertNull(status(resid));

        assertTrue(external.Download(resid, "0", "便签", apk, market.server.baseUrl() + "/icon/com.example.notes.png"));
        DownloadTask task = task(resid);
        // The test waits for the file to finish, the task to stop running and the page to be told
        // success.
        assertTrue(waitFor(() -> task.isDownloaded() && !task.isDownloading() && told("success", resid)));
        assertEquals("success", status(resid));
        task.setPaused(true); // the installing flag
        assertEquals("installing", status(resid));
        task.setPaused(false);

        // A finished download installs (the pm stand-in answers Success): the installed toast shows.
        assertTrue(external.Download(resid, "0", "便签", apk, null));
        // The pool lowers the installing flag before the main thread hears of it: wait for both.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && !task.isPaused() && told("success", resid)));
        // Here installing shows a toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Installed: the page is told, and the button opens the app.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", 3);
        // An added package whose version matches the resource id turns the page button to open.
        assertTrue(told("open", resid));
        assertEquals("open", status(resid));
        assertTrue(external.Download(resid, "0", "便签", apk, null));
        // Calling Download for an installed app launches its launcher activity.
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Uninstalled with the file still there: back to install; the task removed: back to download.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", 3);
        // The finished file is still there after the uninstall, so the page is told success, the
        // installable state.
        assertTrue(told("success", resid));
        DownloadManager.getInstance().cancelTask(task);
        assertTrue(told("cancel", resid));
        // Once the task is cancelled and the package is gone, the id is unknown again.
        assertNull(status(resid));
    }

    @Test
    public void secondCallPausesThirdResumesAndFailuresAndUpdatesReport() throws Exception {
        String resid = "com.example.chess&2&";
        // Port 0 picks a free port. The socket is closed at the end of the block.
        try (ServerSocket stalled = new ServerSocket(0)) { // answers nothing, so the download stays running
            String apk = "http://localhost:" + stalled.getLocalPort() + "/apk/com.example.chess-2.apk";
            assertTrue(external.Download(resid, "0", "象棋", apk, null));
            DownloadTask task = task(resid);
            // The status is running right after the call, before any bytes arrive.
            assertEquals("running", status(resid));

            // accept waits up to 5 s for the download's connection, so the pause below is tested
            // against an open request.
            stalled.setSoTimeout(5000);
            stalled.accept(); // the request is out: pausing now aborts it
            // A second call on a running task pauses it.
            assertTrue(external.Download(resid, "0", "象棋", apk, null));
            assertTrue(waitFor(() -> !task.isDownloading()));
            assertEquals("pause", status(resid));
            assertTrue(told("pause", resid));

            // A third call resumes it.
            assertTrue(external.Download(resid, "0", "象棋", apk, null));
            assertEquals("running", status(resid));
            // Cancelled before the socket closes, so the resumed request does not end as a
            // failure.
            DownloadManager.getInstance().cancelTask(task);
            assertTrue(told("cancel", resid));
        }

        // A file the server does not have fails, and the page shows it paused.
        String missing = "com.example.gone&1&";
        assertTrue(external.Download(missing, "0", "无", market.server.baseUrl() + "/apk/com.example.gone-1.apk", null));
        // The page is told pause for a failed task, while GetResourceInfo reports failed.
        assertTrue(waitFor(() -> task(missing).isFailed() && told("pause", missing)));
        assertEquals("failed", status(missing));

        // An older version installed and no task: update.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.chess", 1);
        assertEquals("update", status(resid));
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chess", 1);
        assertNull(status(resid));
    }

    @Test
    public void pageStartedDownloadBecomesATask() {
        String apk = market.server.baseUrl() + "/apk/com.example.weather-7.apk";
        // Acts as the WebView's download callback with the APK MIME type and an unknown length of
        // -1.
        web.getDownloadListener().onDownloadStart(apk, "Mozilla/5.0", null, "application/vnd.android.package-archive", -1);
        DownloadTask task = DownloadManager.getInstance().getTaskByUrl(apk);
        assertTrue(waitFor(() -> task.isDownloaded() && !task.isDownloading()));
        // The file is named after the URL's last segment in DownloadManager's download folder.
        assertEquals(DownloadManager.getFilePath("com.example.weather-7.apk"), task.getFilePath());
    }

    @Test
    public void linksOnTheMarketStayInThePageAndOthersOpenOutside() {
        WebView view = controller.get().findViewById(R.id.webView);
        // false lets the WebView load market links itself and starts no activity.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, market.server.baseUrl() + "/index.php?m=inter&a=category&id=games"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // A link to another host is handled by the client: it returns true and starts an
        // ACTION_VIEW intent for the URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.html"));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://elsewhere.example/page.html"), opened.getData());
    }
}
