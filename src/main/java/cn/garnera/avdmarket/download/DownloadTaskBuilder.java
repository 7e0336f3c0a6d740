/*
 * Collects task fields through setters and copies them into a new task in build(). An IDLE type,
 * the default, yields an ApkTask carrying the icon url, and any other type yields a plain
 * DownloadTask. downloadedBytes is never set directly: setFilePath() reads it from the files
 * already on disk.
 */
package cn.garnera.avdmarket.download;

import java.io.File;

public class DownloadTaskBuilder {
    private long downloadedBytes;  // 已下载字节数
    private long totalBytes;
    private long size;

    private String filePath;
    private String tag;
    private String url;
    private String title;
    private String iconUrl;

    private int type = TaskState.IDLE;

    private static void init() {
    }


    /**
     * Each call makes a new task from the builder's current values, so several builds give
     * separate tasks with the same settings.
     */
    public DownloadTask build() {
        DownloadTask task = null;
        if (type == TaskState.IDLE) {
            type = TaskState.IDLE;
            task = new ApkTask(iconUrl);
        } else {
            task = new DownloadTask();
        }
        task.size = size;
        task.tag = tag;
        task.totalBytes = totalBytes;
        task.downloadedBytes = downloadedBytes;
        task.url = url;
        task.filePath = filePath;
        task.type = type;
        task.title = title;
        return task;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    /**
     * Prefers the final file's length over the tmp file's, e.g. no final file and a 2048-byte tmp
     * file give downloadedBytes 2048; neither file gives 0.
     */
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
        File realFile = new File(filePath);
        File tmpFile = new File(filePath + ".tmp");

        // downloadedBytes指的是file的实际已下载长度
        if (realFile.exists()) {
            downloadedBytes = realFile.length();
        } else if (tmpFile.exists()) {
            downloadedBytes = tmpFile.length();
        } else {
            downloadedBytes = 0;
        }
    }
}
