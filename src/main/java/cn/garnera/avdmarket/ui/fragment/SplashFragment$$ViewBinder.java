/*
 * Wires a SplashFragment to its view by finding the version text view by id and storing it in the
 * fragment's field; unbind clears it.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SplashFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.SplashFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230754, "field 'mTvVersion'");
    target.mTvVersion = finder.castView(view, 2131230754, "field 'mTvVersion'");
  }

  @Override public void unbind(T target) {
    target.mTvVersion = null;
  }
}
