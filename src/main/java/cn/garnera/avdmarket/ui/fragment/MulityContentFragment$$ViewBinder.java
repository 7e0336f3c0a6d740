/*
 * Wires a MulityContentFragment to its view by finding the tab strip and pager by id and storing
 * them in the fragment's fields; unbind clears both fields. No listeners are attached here, and a
 * missing view makes findRequiredView fail with its description.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MulityContentFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.MulityContentFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230747, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, 2131230747, "field 'mTabStrip'");
    view = finder.findRequiredView(source, 2131230748, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131230748, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.mViewPager = null;
  }
}
