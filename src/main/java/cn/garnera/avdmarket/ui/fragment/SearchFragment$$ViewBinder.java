/*
 * Wires a SearchFragment to its view. bind stores the refresh layout, web view, search box and
 * cancel button in fields. It forwards the box's after-text-changed event, and clicks on the
 * cancel and back views, to the fragment. unbind clears the four fields and leaves the listeners
 * attached. findRequiredView fails with the given description if a view is missing.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class SearchFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.SearchFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230729, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, 2131230729, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, 2131230752, "field 'mWebView'");
    target.mWebView = finder.castView(view, 2131230752, "field 'mWebView'");
    view = finder.findRequiredView(source, 2131230749, "field 'mEtSearch' and method 'afterTextChanged'");
    target.mEtSearch = finder.castView(view, 2131230749, "field 'mEtSearch'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(
        CharSequence text,
        int start,
        int count,
        int after
      ) {
      }
      @Override public void onTextChanged(
        CharSequence text,
        int start,
        int before,
        int count
      ) {
      }
      @Override public void afterTextChanged(
        Editable p0
      ) {
        // castParam checks the Editable against the handler's CharSequence parameter and names the
        // method and parameter index in any failure message.
        target.afterTextChanged(finder.<CharSequence>castParam(p0, "afterTextChanged", 0, "afterTextChanged", 0));
      }
    });
    view = finder.findRequiredView(source, 2131230750, "field 'mIvSearchCancel' and method 'onSearchCancelClick'");
    target.mIvSearchCancel = finder.castView(view, 2131230750, "field 'mIvSearchCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSearchCancelClick();
      }
    });
    // The back view is not stored; only its click matters to the fragment.
    view = finder.findRequiredView(source, 2131230751, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mWebView = null;
    target.mEtSearch = null;
    target.mIvSearchCancel = null;
  }
}
