/*
 * Defers the first load of SingleContentFragment's web view until the view has been laid out. It
 * shows the spinner, then restores the saved web state or loads pageUrl.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

final class WebViewRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SingleContentFragment fragment;
    final View view;
    final Bundle savedState;

    WebViewRestoreListener(SingleContentFragment fragment, View view, Bundle savedState) {
        this.fragment = fragment;
        this.view = view;
        this.savedState = savedState;
    }

    @Override @SuppressWarnings("deprecation") public final void onGlobalLayout() {
        //noinspection deprecation
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.mRefreshLayout.setRefreshing(true);
        // A saved state keeps the previous page, and none means a fresh load of pageUrl.
        if (savedState != null) {
            fragment.mWebView.restoreState(savedState);
        } else {
            fragment.mWebView.loadUrl(fragment.pageUrl);
        }
    }

}
