/*
 * Holds one resumable HTTP download: bytes go into filePath + ".tmp", which is renamed to filePath
 * only when its length matches totalBytes. Each lifecycle change (started, progress, failed,
 * completed, cancelled, restarted) is posted as a DownloadEvent on the default EventBus. restart()
 * submits a DownloadStarter to the pool, and download() runs on that thread. stop() and cancel()
 * are called from other threads and work through volatile flags and the shared request. The
 * current length of the tmp file is the resume point, so it must not be changed while a download
 * runs.
 */
package cn.garnera.avdmarket.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.appbase.AppConfig;
import cn.garnera.lib.util.IoUtils;
import cn.garnera.lib.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载任务
 *
 */
public class DownloadTask {

    String filePath;
    String url;
    String tag;
    /**
     * Expected full length in bytes; set to Long.MAX_VALUE while a 200 response gives no
     * Content-Length, and replaced with the real count once the stream ends.
     */
    long totalBytes = 0;
    long downloadedBytes = 0;
    long size;
    String title;
    private long lastBytes;  // 记录下载的字节数
    private boolean paused = false;
    /**
     * Bytes per second, measured over the last window of at least 990 ms.
     */
    private long speed;

    protected DownloadTask() {

    }

    int type = TaskState.IDLE;

    private volatile boolean active = false;  // 激活的，注意和downloading是不同的，downloading表示正在下载
    private volatile boolean cancelled = false;
    private volatile boolean stopped = false;  // 注意和cancelled是不同的
    private volatile boolean failed = false;
    private volatile boolean downloading = false;
    /**
     * Kept in a field so cancel() can abort it from another thread; cleared in the finally block
     * of download().
     */
    private volatile HttpGet request;

    /**
     * A new client is built for each download, with 15 s connect and read timeouts; only plain
     * http on port 80 is registered, and failed executions are retried as RetryHandler decides.
     */
    private static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        client.setHttpRequestRetryHandler(new RetryHandler());
        return client;
    }

    /**
     * Hook called only after the tmp file was renamed to its final name; the body is empty here.
     */
    public void onFinished() {
    }


    public final void setSize(long size) {
        this.size = size;
    }

    void readFromValues(ContentValues values) {
    }

    void readFromCursor(Cursor cursor) {
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns true only when the task was cancelled, otherwise false; callers learn about failure
     * from isFailed() and the posted events rather than from the return value.
     */
    protected final boolean download(String url) {
        downloading = true;
        RandomAccessFile output = null;
        InputStream content = null;

        DefaultHttpClient client = createHttpClient();
        try {
            File destination = new File(filePath + ".tmp");
            long startPoint = destination.length();  // 断点下载，从文件的实际长度开始算，而不是从记录值
            this.url = url;
            request = new HttpGet(this.url);

            // Resume by asking for the rest of the file, e.g. 4096 bytes already in the tmp file
            // and totalBytes 10000 give "bytes=4096-9999".
            if (startPoint > 0) {
                String s = String.format("bytes=%d-%d", destination.length(),
                        totalBytes - 1);
                request.addHeader("Range", s);
            }

            HttpResponse response = client.execute(request);

            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK
                    || status == HttpStatus.SC_PARTIAL_CONTENT) {
                long length = response.getEntity().getContentLength();

                output = new RandomAccessFile(destination, "rw");

                // A 200 means the whole body is coming, so the tmp file is truncated before
                // writing from byte zero.
                if (status == HttpStatus.SC_OK) {
                    // 没有 Content-Length 时读到流结束为止，结束后再记下总长度
                    this.totalBytes = length < 0 ? Long.MAX_VALUE : length;
                    output.setLength(0);
                    startPoint = 0;  // 服务器不支持断点，返回了整个文件
                } else {
                    // A 206 continues the file, so writing starts at its current end, the same
                    // offset sent in the Range header.
                    output.seek(destination.length());
                }

                EventBus.getDefault().post(new DownloadEvent(DownloadEventType.STARTED, this));

                content = response.getEntity().getContent();

                int len;
                byte[] buf = AppConfig.smallCache.obtain(0x1000);

                downloadedBytes = startPoint;
                lastBytes = startPoint;
                long tempTime = System.currentTimeMillis();

                // The loop ends at end of stream, once totalBytes is reached, or when stop() has
                // set stopped; a stopped task keeps its tmp file for a later resume.
                while ((len = content.read(buf)) != -1 && downloadedBytes < totalBytes && !stopped) {

                    if (len > 0) {
                        output.write(buf, 0,
                                (int) (downloadedBytes > totalBytes ? totalBytes - (downloadedBytes - len) : len));
                        downloadedBytes += len;

                        long cost = System.currentTimeMillis() - tempTime;
                        if (cost >= 990) {
                            // Example: 50000 new bytes over 1000 ms give 50000 * 1000 / 1000 =
                            // 50000 bytes per second; lastBytes and tempTime then start the next
                            // window.
                            this.speed = (this.downloadedBytes - lastBytes) * 1000 / cost;
                            lastBytes = downloadedBytes;
                            EventBus.getDefault().post(new DownloadEvent(DownloadEventType.PROGRESS, this));
                            tempTime = System.currentTimeMillis();
                        }
                    }
                }
                // An unknown length is settled only when the stream really ended, not when the
                // loop left early through stop().
                if (len == -1 && totalBytes == Long.MAX_VALUE) {
                    totalBytes = downloadedBytes;
                }

            } else {

                // Any other status, such as 404 or 416, marks the task failed without touching the
                // tmp file.
                failed = true;
                EventBus.getDefault().post(new DownloadEvent(DownloadEventType.FAILED, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions caused by cancel() aborting the request, by a stop, or arriving after the
            // final file already exists are not reported as failures.
            if (!cancelled && !isDownloaded() && !stopped) {
                failed = true;
                EventBus.getDefault().post(new DownloadEvent(DownloadEventType.FAILED, this));
            }
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(content);
            if (request != null) {
                request.abort();
                request = null;
            }
            client.getConnectionManager().shutdown();

            File file = new File(filePath + ".tmp");
            // A task counts as complete only if the tmp file length equals totalBytes, it was not
            // stopped, and totalBytes is positive, so a zero or unknown length never triggers the
            // rename.
            if (file.length() == totalBytes && !stopped && totalBytes > 0) {
                // 直到文件完成了才更改文件的名字
                boolean successful = file.renameTo(new File(filePath));

                if (successful) {
                    onFinished();
                } else {
                    Logger.info(DownloadManager.class.getSimpleName(), "rename file fail");
                }

                failed = !successful;  // 关键

                EventBus.getDefault().post(new DownloadEvent(successful ? DownloadEventType.COMPLETED : DownloadEventType.FAILED, this));

            }

            downloading = false;
            // a cancelled download reports success and swallows any pending error
            if (cancelled) {
                EventBus.getDefault().post(new DownloadEvent(DownloadEventType.CANCELLED, this));
                return true;
            }
        }

        return false;
    }

    /**
     * Sets downloading before the worker runs so isDownloading() is true at once, then queues a
     * fresh download of the same url on the pool.
     */
    final void restart() {
        downloading = true;
        cancelled = false;
        active = false;
        failed = false;
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.RESTARTED, this));
        DownloadStarter runnable = new DownloadStarter(this);
        AppExecutor.executeOnPool(runnable);
    }

    public final String getDisplayName() {
        // Falls back to the url when the title is null or empty.
        return TextUtils.isEmpty(title) ? url : title;
    }

    public final String getUrl() {
        return url;
    }

    public final long getDownloadedBytes() {
        return downloadedBytes;
    }

    public final long getSpeed() {
        return speed;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public final String getTag() {
        return tag;
    }

    public final int getType() {
        return type;
    }

    public final long getSize() {
        return size;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final boolean isFailed() {
        return failed;
    }

    public final boolean isDownloading() {
        return downloading;
    }

    /**
     * Checks only the final file, which exists only after a successful rename; a partial tmp file
     * does not count.
     */
    public final boolean isDownloaded() {
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Only sets the flag; the download loop sees it between reads and leaves the tmp file in
     * place.
     */
    final void stop() {
        stopped = true;
    }

    /**
     * Removes both the final file and the partial tmp file.
     */
    final void deleteFiles() {
        new File(filePath).delete();
        new File(filePath + ".tmp").delete();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Aborting the request makes the pending execute or read in download() throw; that thread then
     * posts CANCELLED and returns true.
     */
    final void cancel() {
        active = false;
        cancelled = true;
        if (request != null) {
            request.abort();
            request = null;
        }
    }
}
