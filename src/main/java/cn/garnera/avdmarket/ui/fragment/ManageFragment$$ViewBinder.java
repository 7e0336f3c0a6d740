/*
 * Wires a ManageFragment to its view. bind stores the pager and tab strip in the fragment's fields
 * and routes clicks on two other views to the back and root handlers. unbind clears only the two
 * fields. A missing view makes findRequiredView fail with the given description.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ManageFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.ManageFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230748, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131230748, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131230747, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, 2131230747, "field 'mTabStrip'");
    // These click listeners are debounced, so a quick repeat tap is dropped instead of calling the
    // handler twice.
    view = finder.findRequiredView(source, 2131230746, "method 'onTitleBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTitleBack();
      }
    });
    view = finder.findRequiredView(source, 2131230740, "method 'onClickRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickRoot();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabStrip = null;
  }
}
