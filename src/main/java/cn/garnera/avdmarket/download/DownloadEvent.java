/*
 * Immutable event that pairs a DownloadEventType code with its task; DownloadManager posts it for
 * add, pause, resume and removal.
 */
package cn.garnera.avdmarket.download;

/**
 * 下载任务状态变化，发到 EventBus
 */
public final class DownloadEvent {
    private final int type;
    private final DownloadTask task;

    public DownloadEvent(int type, DownloadTask task) {
        this.type = type;
        this.task = task;
    }

    public final int getType() {
        return type;
    }

    public final DownloadTask getTask() {
        return task;
    }
}
