/*
 * Applies a fetched update list to the fragment's entities and adapter, then stops the
 * pull-to-refresh spinner.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.ArrayList;

final class AppUpdateUiUpdater implements Runnable {

    final AppUpdateLoader loader;
    final ArrayList list;

    AppUpdateUiUpdater(AppUpdateLoader loader, ArrayList list) {
        this.loader = loader;
        this.list = list;
    }

    @Override public final void run() {
        // A null list keeps the old entries shown.
        if (list != null) {
            loader.fragment.entities.clear();
            loader.fragment.entities.addAll(list);
            loader.fragment.adapter.notifyDataSetChanged();
        }
        // Runs whether or not data arrived, so the spinner never stays stuck.
        loader.fragment.mRefreshLayout.setRefreshing(false);
    }

}
