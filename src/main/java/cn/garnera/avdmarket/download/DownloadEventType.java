/*
 * Integer codes for DownloadEvent; of these, DownloadManager itself posts ADDED, PAUSED, RESUMED
 * and REMOVED.
 */
package cn.garnera.avdmarket.download;

/**
 * 下载事件类型，DownloadEvent.getType() 的取值
 */
public final class DownloadEventType {

    public static final int CREATED = 1;
    public static final int ADDED = 2;
    public static final int STARTED = 3;
    public static final int PROGRESS = 4;
    public static final int PAUSED = 5;
    public static final int RESUMED = 6;
    public static final int STOPPED = 7;
    public static final int COMPLETED = 8;
    public static final int FAILED = 9;
    public static final int CANCELLED = 10;
    public static final int RESTARTED = 11;
    public static final int REMOVED = 12;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private DownloadEventType() {
    }
}
