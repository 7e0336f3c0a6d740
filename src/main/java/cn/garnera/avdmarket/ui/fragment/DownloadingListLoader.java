/*
 * Reads the current task list from the DownloadManager instance and posts a DownloadingListUpdater
 * with it through AppExecutor.postToMain; unlike the update loader, it checks no activity first.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.List;

import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.lib.appbase.AppExecutor;

final class DownloadingListLoader implements Runnable {

    final DownloadingFragment fragment;

    DownloadingListLoader(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        final List<DownloadTask> list = DownloadManager.getInstance().getTasks();
        AppExecutor.postToMain(new DownloadingListUpdater(this, list));
    }

}
