/*
 * A debounced click on Main2Fragment's search control calls onSearchClick. Repeat clicks that come
 * too close together are ignored.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class Main2SearchClickListener extends DebouncingOnClickListener {

    final Main2Fragment$$ViewBinder binder;
    final Main2Fragment fragment;

    Main2SearchClickListener(Main2Fragment$$ViewBinder binder, Main2Fragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onSearchClick();
    }

}
