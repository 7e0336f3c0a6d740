/*
 * Fetches the installed apps' pending updates from ApiClient, then posts an AppUpdateUiUpdater
 * carrying the list through AppExecutor.postToMain to refresh the update fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import java.util.ArrayList;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.lib.appbase.AppExecutor;

final class AppUpdateLoader implements Runnable {

    final AppUpdateFragment fragment;

    AppUpdateLoader(AppUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        final ArrayList<AppResSimpleEntity> list = ApiClient.checkInstalledUpdates();
        // A detached fragment or a finishing activity drops the result, so the updater never
        // touches a UI that is gone.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            AppExecutor.postToMain(new AppUpdateUiUpdater(this, list));
        }
    }

}
