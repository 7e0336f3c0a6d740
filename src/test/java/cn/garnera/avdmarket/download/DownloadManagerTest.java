/*
 * Drives the shared DownloadManager end to end: pausing and resuming with a Range request, a
 * length-less whole-file answer, a 404 failure, cancelling, and APK info read from a finished
 * download. The test object registers on the EventBus and its two onEvent methods record event
 * types and counts, which the tests poll through waitFor. Files come either from a local
 * HttpServer that sends slowly, so a pause can land mid-transfer, or from the market server of the
 * rule. tearDown cancels every task and waits for the active count to reach zero before stopping
 * that server.
 */
package cn.garnera.avdmarket.download;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garnera.avdmarket.AppContext;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.ui.download.AppActionListener;

import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * A singleton, so tasks outlive a test unless tearDown cancels them.
     */
    private final DownloadManager manager = DownloadManager.getInstance();
    /**
     * 512 KB, filled by serveSlowly; the downloaded files are compared against it byte for byte.
     */
    private final byte[] data = new byte[512 * 1024];
    /**
     * Each Range header the slow server receives, null when absent, in arrival order; server
     * threads append while the test thread reads, hence the synchronized list.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Integer> counts = Collections.synchronizedList(new ArrayList<Integer>());
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer slow;

    /**
     * The bus calls methods named onEvent by their parameter type once the object is registered.
     */
    public void onEvent(DownloadEvent event) {
        events.add(event.getType());
    }

    /**
     * The tests expect these counts to run 1 then 0 for each start and stop of a single download.
     */
    public void onEvent(DownloadCount count) {
        counts.add(count.getCount());
    }

    /**
     * A file server that sends 4 KB every 20 ms (2.5 s for 512 KB) and honours "Range: bytes=N-".
     * Under /whole/ it sends the whole file at once, without a length and whatever the range.
     */
    public static HttpServer serveSlowly(byte[] data, List<String> ranges, ExecutorService pool) throws Exception {
        // The fixed seed gives the same bytes every run, written into the caller's array so caller
        // and server share them.
        new Random(7).nextBytes(data);
        // Port 0 picks a free port; callers read it back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            boolean whole = exchange.getRequestURI().getPath().startsWith("/whole/");
            if (whole) {
                range = null;
            }
            // Takes N out of "bytes=N-M", e.g. "bytes=1000-524287" gives 1000; the end value is
            // ignored.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            // In HttpServer a length of 0 means a chunked body with no Content-Length; a range
            // gets 206 with only the remaining bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, whole ? 0 : data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // 4096-byte writes with a 20 ms sleep: 512 KB is 128 writes, about 2.56 s.
                for (int i = from; i < data.length; i += 4096) {
                    out.write(data, i, Math.min(4096, data.length - i));
                    out.flush();
                    Thread.sleep(whole ? 0 : 20);
                }
            } catch (Exception e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        slow = serveSlowly(data, ranges, pool);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (DownloadTask task : manager.getTasks()) {
            manager.cancelTask(task);
        }
        // Waiting here keeps download threads from still writing when the server stops; waitFor
        // gives up after ten seconds and its result is not checked.
        waitFor(() -> manager.getActiveCount() == 0);
        slow.stop(0);
        pool.shutdownNow();
    }

    /** As JsCallJava builds a task for a page's download button. */
    private DownloadTask add(String name, String url) {
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setFilePath(DownloadManager.createUniqueFilePath(name));
        builder.setUrl(url);
        builder.setTitle("com.example." + name + "&1&");
        builder.setTag(name);
        builder.setIconUrl(market.server.baseUrl() + "/icon/x.png");
        DownloadTask task = builder.build();
        manager.addTask(task);
        return task;
    }

    private String slowUrl() {
        return "http://localhost:" + slow.getAddress().getPort() + "/file.apk";
    }

    @Test
    public void downloadsPausesAndResumesWithARange() throws Exception {
        DownloadTask task = add("slow.apk", slowUrl());
        // The first PROGRESS shows bytes are flowing, so the pause lands in the middle of the
        // transfer.
        assertTrue(waitFor(() -> events.contains(DownloadEventType.PROGRESS)));
        manager.pauseOrResume(task);
        // The count goes to 1 when the download starts and back to 0 once the pause has stopped
        // it.
        assertTrue(waitFor(() -> counts.equals(Arrays.asList(1, 0))));
        // The partial download sits beside the target path with ".tmp" added.
        long partial = new File(task.getFilePath() + ".tmp").length();
        assertTrue(partial > 0 && partial < data.length);
        assertFalse(task.isDownloaded());

        manager.pauseOrResume(task);
        assertTrue(waitFor(() -> counts.equals(Arrays.asList(1, 0, 1, 0))));
        // Resuming keeps the task's own path, with no "(1)" added.
        assertEquals(DownloadManager.getFilePath("slow.apk"), task.getFilePath());
        assertArrayEquals(data, Files.readAllBytes(new File(task.getFilePath()).toPath()));
        // Only two requests: the first has no Range, the second resumes from the bytes on disk to
        // the last byte, e.g. a part of 200704 bytes gives "bytes=200704-524287".
        assertEquals(Arrays.asList(null, "bytes=" + partial + "-" + (data.length - 1)), ranges);
        int started = events.indexOf(DownloadEventType.STARTED);
        int progress = events.indexOf(DownloadEventType.PROGRESS);
        int paused = events.indexOf(DownloadEventType.PAUSED);
        int completed = events.indexOf(DownloadEventType.COMPLETED);
        // The first STARTED, PROGRESS, PAUSED and COMPLETED must come in that order, and COMPLETED
        // only once.
        assertTrue(events.toString(), 0 <= started && started < progress && progress < paused && paused < completed);
        assertEquals(completed, events.lastIndexOf(DownloadEventType.COMPLETED));
        assertFalse(events.contains(DownloadEventType.FAILED));
    }

    @Test
    public void wholeFileWithoutALengthCompletesAndReplacesAPartOnResume() throws Exception {
        DownloadTask task = add("whole.apk", "http://localhost:" + slow.getAddress().getPort() + "/whole/a.apk");
        // Under /whole/ the server sends everything at once with no length, so completion cannot
        // come from a byte count.
        assertTrue(waitFor(() -> task.isDownloaded() && !task.isDownloading()));
        assertArrayEquals(data, Files.readAllBytes(new File(task.getFilePath()).toPath()));

        // A part left from before, and a server that answers the range with the whole file
        File part = new File(DownloadManager.getFilePath("part.apk.tmp"));
        // The server answers this part's range with 200 and the whole file; the final file equals
        // data only if the 1000 bytes are replaced, not appended to.
        Files.write(part.toPath(), new byte[1000]);
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setFilePath(DownloadManager.getFilePath("part.apk"));
        builder.setUrl("http://localhost:" + slow.getAddress().getPort() + "/whole/b.apk");
        DownloadTask resumed = builder.build();
        manager.addTask(resumed);
        assertTrue(waitFor(() -> resumed.isDownloaded() && !resumed.isDownloading()));
        assertArrayEquals(data, Files.readAllBytes(new File(resumed.getFilePath()).toPath()));
        assertFalse(events.contains(DownloadEventType.FAILED));
    }

    @Test
    public void notFoundFailsAndCancelRemovesTheTaskAndItsFiles() {
        // The market server has no such APK, so the download fails.
        DownloadTask missing = add("missing.apk", market.server.baseUrl() + "/apk/com.example.notes-99.apk");
        assertTrue(waitFor(() -> missing.isFailed() && !missing.isDownloading() && manager.getActiveCount() == 0));
        assertTrue(events.contains(DownloadEventType.FAILED));
        assertFalse(events.contains(DownloadEventType.COMPLETED));
        assertFalse(missing.isDownloaded());

        DownloadTask task = add("c.apk", slowUrl());
        // Once bytes arrive, "c.apk" is held by a running task while "missing.apk" still belongs
        // to the failed task.
        assertTrue(waitFor(() -> task.getDownloadedBytes() > 0));
        // names in use, by a file or by a task, are not handed out again
        assertEquals(DownloadManager.getFilePath("c(1).apk"), DownloadManager.createUniqueFilePath("c.apk"));
        assertEquals(DownloadManager.getFilePath("missing(1).apk"), DownloadManager.createUniqueFilePath("missing.apk"));
        // Cancelling removes the task, sends REMOVED and deletes both the target file and its
        // ".tmp" part.
        manager.cancelTask(task);
        assertTrue(waitFor(() -> !task.isDownloading() && manager.getActiveCount() == 0));
        assertFalse(manager.getTasks().contains(task));
        assertEquals(null, manager.getTaskByUrl(slowUrl()));
        assertTrue(events.contains(DownloadEventType.REMOVED));
        assertFalse(new File(task.getFilePath()).exists());
        assertFalse(new File(task.getFilePath() + ".tmp").exists());
        // With the task and its files gone, the plain name is handed out again.
        assertEquals(task.getFilePath(), DownloadManager.createUniqueFilePath("c.apk"));
    }

    @Test
    public void finishedApkReportsItsPackageAndVersion() {
        AppResSimpleEntity app = new AppResSimpleEntity();
        app.id = "com.example.notes";
        app.name = "便签";
        app.version_code = 3;
        app.url = market.server.baseUrl() + "/apk/com.example.notes-3.apk";
        app.icon114 = market.server.baseUrl() + "/icon/com.example.notes.png";
        // Starts the download through the same listener the app's buttons use, with a null view.
        new AppActionListener(AppContext.getInstance(), app).onClick(null);
        ApkTask task = (ApkTask) manager.getTaskByUrl(app.url);
        assertTrue(waitFor(() -> task.isDownloaded() && !task.isDownloading()));
        // The file takes the app's name plus ".apk".
        assertEquals(DownloadManager.getFilePath("便签.apk"), task.getFilePath());
        assertEquals(app.icon114, task.getIconUrl());
        // Package name, version code and version name are read from the downloaded APK itself.
        AppEntity info = task.getApkInfo();
        assertEquals("com.example.notes", info.getPkgName());
        assertEquals(3, info.getVersionCode());
        assertEquals("1.2", info.getVersionName());
    }
}
