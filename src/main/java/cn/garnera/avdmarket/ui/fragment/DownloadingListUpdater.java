/*
 * Shows the list page of the downloading fragment and swaps its entities for the given task list.
 * The adapter is then told the data changed.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.List;

final class DownloadingListUpdater implements Runnable {

    final DownloadingListLoader loader;
    final List list;

    DownloadingListUpdater(DownloadingListLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override public final void run() {
        // Child 1 is switched to before the data is filled in.
        loader.fragment.mViewFlipper.setDisplayedChild(1);
        loader.fragment.entities.clear();
        loader.fragment.entities.addAll(list);
        loader.fragment.adapter.notifyDataSetChanged();
    }

}
