/*
 * Relays each swipe-to-refresh gesture to the update fragment it was built with, whose loadData
 * does the actual reload.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class AppUpdateRefreshListener implements OnRefreshListener {
	private final AppUpdateFragment fragment;

	AppUpdateRefreshListener(AppUpdateFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onRefresh() {
		this.fragment.loadData();
	}
}
