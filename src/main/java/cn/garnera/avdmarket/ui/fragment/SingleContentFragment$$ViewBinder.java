/*
 * Wires a SingleContentFragment to its view by finding the refresh layout and web view by id and
 * storing them in the fragment's fields; unbind clears both. No listeners are attached here, and a
 * missing view makes findRequiredView fail with its description.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SingleContentFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.SingleContentFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230729, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, 2131230729, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, 2131230752, "field 'mWebView'");
    target.mWebView = finder.castView(view, 2131230752, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mWebView = null;
  }
}
