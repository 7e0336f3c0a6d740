/*
 * A debounced click on SearchFragment's cancel control calls onSearchCancelClick. Rapid repeat
 * clicks are ignored.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SearchCancelClickListener extends DebouncingOnClickListener {

    final SearchFragment$$ViewBinder binder;
    final SearchFragment fragment;

    SearchCancelClickListener(SearchFragment$$ViewBinder binder, SearchFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onSearchCancelClick();
    }

}
