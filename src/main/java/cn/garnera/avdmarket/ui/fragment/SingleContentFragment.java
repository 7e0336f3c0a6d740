/*
 * Shows one web page, whose URL comes from the fragment's arguments, in a web view inside a
 * pull-to-refresh layout. A global layout listener receives the view and the saved state, and a
 * refresh listener reloads. Back steps through the web view's history before falling to the base
 * class. The web view is paused, resumed and saved along with the fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.webview.DownloadWebBridge;

public class SingleContentFragment extends HostedFragment {
	@Bind(R.id.swiperefreshlayout) SwipeRefreshLayout mRefreshLayout;
	@Bind(R.id.webView) WebView mWebView;

	DownloadWebBridge webHelper;
	String pageUrl;
	public static final String URL_ARG = "url";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_single_content, null);
		ButterKnife.bind(this, view);
		
		pageUrl = getState(URL_ARG);

		ViewTreeObserver vto = view.getViewTreeObserver();
		// The listener is handed the bundle that onSaveInstanceState filled with the web view's
		// state.
		vto.addOnGlobalLayoutListener(new WebViewRestoreListener(this, view, savedInstanceState));

		mRefreshLayout.setOnRefreshListener(new ReloadRefreshListener(this));

		webHelper = new DownloadWebBridge(mWebView, mRefreshLayout);
		
		return view;
	}
	
	@Override
	public final boolean onBackPressed() {
		// Example: after following two links, two back presses return through them and a third
		// reaches the base class.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		else {
			return super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bridge is made with the view, so it leaves the bus with it.
		de.greenrobot.event.EventBus.getDefault().unregister(webHelper);
	}
}
