/*
 * Runs a task's download on the calling worker thread, then tells the DownloadManager singleton
 * the task has ended.
 */
package cn.garnera.avdmarket.download;

final class DownloadStarter implements Runnable {

    final DownloadTask task;

    DownloadStarter(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.download(task.url);
        DownloadManager.getInstance().onTaskEnded(task);
    }
}
