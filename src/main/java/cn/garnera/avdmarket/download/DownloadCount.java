/*
 * Immutable event value carrying how many tasks are downloading or queued.
 */
package cn.garnera.avdmarket.download;

/**
 * 正在下载和排队中的任务数，每次变化时发到 EventBus
 */
public final class DownloadCount {
    private final int count;

    public DownloadCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }
}
