/*
 * A debounced click on MainFragment's search control calls onSearchClick. Clicks too close
 * together are ignored.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MainSearchClickListener extends DebouncingOnClickListener {

    final MainFragment$$ViewBinder binder;
    final MainFragment fragment;

    MainSearchClickListener(MainFragment$$ViewBinder binder, MainFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onSearchClick();
    }

}
