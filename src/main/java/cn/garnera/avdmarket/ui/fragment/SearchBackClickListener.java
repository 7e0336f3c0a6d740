/*
 * A debounced click on SearchFragment's back control calls onBackClick. Clicks that arrive too
 * quickly are dropped.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SearchBackClickListener extends DebouncingOnClickListener {

    final SearchFragment$$ViewBinder binder;
    final SearchFragment fragment;

    SearchBackClickListener(SearchFragment$$ViewBinder binder, SearchFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onBackClick();
    }

}
