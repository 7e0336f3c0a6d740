/*
 * Opens the manage page, whose first tab lists downloads, with one finished APK task and one slow
 * running task, then checks each row's text and progress bar and works its buttons. The rows are
 * read from the first ListView whose adapter is a DownloadAdapter, found by walking the window's
 * views. tearDown destroys the page, cancels every task, waits for the active count to reach zero
 * and then stops the slow server.
 */
package cn.garnera.avdmarket.ui;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnera.avdmarket.AppContext;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadManagerTest;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.ui.activity.DownloadActivity;
import cn.garnera.avdmarket.ui.download.AppActionListener;
import cn.garnera.avdmarket.ui.download.DownloadAdapter;
import cn.garnera.avdmarket.ui.fragment.ManageFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadsPageTest {
    @Rule
    public MarketServerRule market = new MarketServerRule();

    private final DownloadManager manager = DownloadManager.getInstance();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer slow;
    /**
     * Stays null when a test fails before building the page, which tearDown checks.
     */
    private ActivityController<DownloadActivity> page;

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        for (DownloadTask task : manager.getTasks()) {
            manager.cancelTask(task);
        }
        waitFor(() -> manager.getActiveCount() == 0);
        slow.stop(0);
        pool.shutdownNow();
    }

    /**
     * Depth-first search; the first matching ListView wins, and null comes back when none is
     * found.
     */
    private static ListView downloadList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof DownloadAdapter) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = downloadList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowProgressAndStateAndTheirButtonsActOnTheTask() throws Exception {
        // 4 MB at 4 KB per 20 ms is 1024 writes, about 20 s, so the download is still running
        // through every check below.
        slow = DownloadManagerTest.serveSlowly(new byte[4 * 1024 * 1024], new ArrayList<String>(), pool);
        AppResSimpleEntity app = new AppResSimpleEntity();
        app.id = "com.example.notes";
        app.name = "便签";
        app.version_code = 3;
        app.url = market.server.baseUrl() + "/apk/com.example.notes-3.apk";
        new AppActionListener(AppContext.getInstance(), app).onClick(null);
        // The notes APK finishes before the page opens; the checks expect it in row 0 and the slow
        // task in row 1.
        assertTrue(waitFor(() -> manager.getTaskByUrl(app.url).isDownloaded() && manager.getActiveCount() == 0));
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setFilePath(DownloadManager.createUniqueFilePath("slow.apk"));
        builder.setUrl("http://localhost:" + slow.getAddress().getPort() + "/slow.apk");
        builder.setTitle("com.example.slow&1&");
        builder.setTag("slow.apk");
        DownloadTask task = builder.build();
        manager.addTask(task);

        // the download badge opens the manage page this way; its first tab is the downloads page
        Intent intent = new Intent(AppContext.getInstance(), DownloadActivity.class);
        // The page class to show and a window that is not full screen, as the badge passes them.
        intent.putExtra("class_name", ManageFragment.class.getName());
        intent.putExtra("fullscreen", false);
        // setup runs create, start and resume and makes the activity visible.
        page = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        ListView list = downloadList(page.get().getWindow().getDecorView());
        assertNotNull(list);
        // Rows are created only once the list is laid out, so their number is awaited.
        assertTrue(waitFor(() -> list.getChildCount() == 2));

        View done = list.getChildAt(0);
        assertEquals("便签.apk", text(done, R.id.name));
        // The status shows the version read from the APK, "1.2", and "not installed"; the button
        // reads "install".
        assertEquals("版本:1.2 未安装", text(done, R.id.status));
        assertEquals("安装", text(done, R.id.action));
        // A finished row hides its progress bar.
        assertEquals(View.GONE, done.findViewById(R.id.progress).getVisibility());

        View row = list.getChildAt(1);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.progress);
        // Progress must be under 100 while the slow server is still sending.
        assertTrue(waitFor(() -> progress.getProgress() > 0));
        assertTrue(progress.getProgress() < 100);
        assertEquals("暂停", text(row, R.id.action));
        // While running, the size text ends with a speed per second.
        assertTrue(text(row, R.id.size), text(row, R.id.size).endsWith("/s"));

        // The action button pauses: the size text then ends with "paused" and the button reads
        // "continue".
        row.findViewById(R.id.action).performClick();
        assertTrue(waitFor(() -> !task.isDownloading() && text(row, R.id.size).endsWith("已暂停")));
        assertEquals("继续", text(row, R.id.action));
        assertFalse(task.isActive());
        // Saved so the resume can be shown to add bytes beyond it.
        long partial = task.getDownloadedBytes();

        row.findViewById(R.id.action).performClick();
        // The label flips back to "pause" at once, before any new bytes arrive.
        assertEquals("暂停", text(row, R.id.action));
        assertTrue(waitFor(() -> task.getDownloadedBytes() > partial));

        // Deleting drops the row and the task and removes the partial ".tmp" file.
        row.findViewById(R.id.delete_btn).performClick();
        assertTrue(waitFor(() -> list.getChildCount() == 1 && !task.isDownloading()));
        assertFalse(manager.getTasks().contains(task));
        assertFalse(new File(task.getFilePath() + ".tmp").exists());
    }
}
