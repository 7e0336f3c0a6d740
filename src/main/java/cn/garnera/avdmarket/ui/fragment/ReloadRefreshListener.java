/*
 * A swipe-down reloads the SingleContentFragment web view and keeps the refresh spinner showing.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SingleContentFragment fragment;

    ReloadRefreshListener(SingleContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onRefresh() {
        fragment.mWebView.reload();
        // The spinner is set explicitly here.
        fragment.mRefreshLayout.setRefreshing(true);
    }

}
