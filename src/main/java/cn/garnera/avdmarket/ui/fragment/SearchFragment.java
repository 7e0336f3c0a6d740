/*
 * Shows a search page: a text box whose query is loaded as a search URL into a web view inside a
 * pull-to-refresh layout, with a bridge object tied to both views. Typing toggles a cancel button.
 * Pulling down and key presses in the box go to separate listener objects that hold this fragment.
 * Back, or the back button, finishes the host activity with no transition animation.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTextChanged.Callback;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.webview.DownloadWebBridge;

public class SearchFragment extends HostedFragment {
	@Bind(R.id.swiperefreshlayout) SwipeRefreshLayout mRefreshLayout;
	@Bind(R.id.webView) WebView mWebView;
	@Bind(R.id.et_search) EditText mEtSearch;
	@Bind(R.id.cancel_search) ImageView mIvSearchCancel;

	DownloadWebBridge webHelper;
	public static final String URL_ARG = "url";
	public static final String TITLE_ARG = "title";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null);
		ButterKnife.bind(this, view);

		// Shows a search action on the soft keyboard's enter key.
		mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mRefreshLayout.setOnRefreshListener(new SearchRefreshListener(this));

		bindSearchKeyListener();

		webHelper = new DownloadWebBridge(mWebView, mRefreshLayout);

		return view;
	}
	
	@Override
	public final boolean onBackPressed() {
		closeHost();
		return true;
	}

	@OnClick(R.id.img_search_back) void onBackClick() {
		closeHost();
	}

	@OnTextChanged(value = R.id.et_search, callback = Callback.AFTER_TEXT_CHANGED) void afterTextChanged(CharSequence text) {
		// Example: typing "a" shows the cancel button; deleting back to "" hides it and stops any
		// page load in progress.
		if (text.length() > 0) {
			mIvSearchCancel.setVisibility(View.VISIBLE);
    	}
    	else {
    		mIvSearchCancel.setVisibility(View.GONE);
    		mWebView.stopLoading();
    	}
	}

	@OnClick(R.id.cancel_search) void onSearchCancelClick() {
		// Setting empty text fires afterTextChanged, which already hides the button and stops
		// loading, so the next line repeats the stop.
		mEtSearch.setText("");
		mWebView.stopLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the web view's history into the same bundle as the fragment's own state.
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
		de.greenrobot.event.EventBus.getDefault().unregister(webHelper);
	}
	
	private void bindSearchKeyListener() {
		mEtSearch.setOnKeyListener(new SearchEnterKeyListener(this));
	}
	
	private void closeHost() {
		hostActivity.finish();
		hostActivity.overridePendingTransition(0, 0);
	}
}
