/*
 * Runs a search when Enter is released in SearchFragment's edit box. Non-empty text hides the soft
 * keyboard, starts the refresh spinner and loads ApiClient.searchApps(text) into the web view.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.garnera.avdmarket.ApiClient;

final class SearchEnterKeyListener implements View.OnKeyListener {

    final SearchFragment fragment;

    SearchEnterKeyListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP runs one search per keystroke, not one for the press and one
        // for the release.
        if (keyCode == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_UP) {
            String text = fragment.mEtSearch.getText().toString();
            // Empty text does nothing, and the keyboard stays open.
            if (!TextUtils.isEmpty(text)) {
                InputMethodManager manager =
                        (InputMethodManager) fragment.hostActivity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(fragment.mEtSearch.getWindowToken(), 0);
                fragment.mRefreshLayout.setRefreshing(true);
                fragment.mWebView.loadUrl(ApiClient.searchApps(text));
            }
        }
        // Always returns false, so the edit box still does its own key handling.
        return false;
    }

}
