/*
 * Wires a MainFragment to its view. bind finds each view by id in the source, stores the ones the
 * fragment keeps as fields, and attaches listeners that forward to the fragment's handlers. unbind
 * clears only those three fields. findRequiredView fails with the given description when a view is
 * absent, so every id here must exist in the bound layout.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class MainFragment$$ViewBinder<T extends cn.garnera.avdmarket.ui.fragment.MainFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The list is both kept as a field and given an item-click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, 2131230730, "field 'mListView' and method 'onLeftItemClick'");
    target.mListView = finder.castView(view, 2131230730, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the clicked position is forwarded; the row view and the row id are dropped.
        target.onLeftItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, 2131230743, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, 2131230743, "field 'mContentLayout'");
    view = finder.findRequiredView(source, 2131230741, "field 'mViewFlipper'");
    target.mViewFlipper = finder.castView(view, 2131230741, "field 'mViewFlipper'");
    // Two separate views share the same retry handler. Neither is stored, since the fragment only
    // needs their clicks.
    view = finder.findRequiredView(source, 2131230737, "method 'onErrorClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onErrorClick();
      }
    });
    view = finder.findRequiredView(source, 2131230739, "method 'onErrorClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onErrorClick();
      }
    });
    view = finder.findRequiredView(source, 2131230742, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSearchClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mContentLayout = null;
    target.mViewFlipper = null;
  }
}
