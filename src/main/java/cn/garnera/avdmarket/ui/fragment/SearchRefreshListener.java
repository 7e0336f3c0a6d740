/*
 * Handles a pull-down on the search page by loading the current query's search URL into the web
 * view.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;

import cn.garnera.avdmarket.ApiClient;

final class SearchRefreshListener implements OnRefreshListener {
	private final SearchFragment fragment;

	SearchRefreshListener(SearchFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onRefresh() {
		String key = this.fragment.mEtSearch.getText().toString();
		if (!TextUtils.isEmpty(key)) {
			fragment.mWebView.loadUrl(ApiClient.searchApps(key));
		}
		else {
			// With an empty query nothing is loaded, so the spinner is stopped here; otherwise the
			// layout would stay in its refreshing state.
			fragment.mRefreshLayout.setRefreshing(false);
		}
	}
}
