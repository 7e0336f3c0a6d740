/*
 * Forwards a debounced click on Main2Fragment's error view to onErrorClick, the same handler the
 * error button uses.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class Main2ErrorClickListener extends DebouncingOnClickListener {

    final Main2Fragment$$ViewBinder binder;
    final Main2Fragment fragment;

    Main2ErrorClickListener(Main2Fragment$$ViewBinder binder, Main2Fragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onErrorClick();
    }

}
