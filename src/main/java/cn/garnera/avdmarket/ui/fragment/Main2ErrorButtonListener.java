/*
 * A debounced click on Main2Fragment's error button calls onErrorClick. Rapid repeat clicks are
 * dropped by DebouncingOnClickListener.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class Main2ErrorButtonListener extends DebouncingOnClickListener {

    final Main2Fragment$$ViewBinder binder;
    final Main2Fragment fragment;

    Main2ErrorButtonListener(Main2Fragment$$ViewBinder binder, Main2Fragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onErrorClick();
    }

}
