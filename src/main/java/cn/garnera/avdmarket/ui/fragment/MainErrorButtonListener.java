/*
 * A debounced click on MainFragment's error button calls onErrorClick. DebouncingOnClickListener
 * drops clicks that arrive too quickly.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MainErrorButtonListener extends DebouncingOnClickListener {

    final MainFragment$$ViewBinder binder;
    final MainFragment fragment;

    MainErrorButtonListener(MainFragment$$ViewBinder binder, MainFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onErrorClick();
    }

}
