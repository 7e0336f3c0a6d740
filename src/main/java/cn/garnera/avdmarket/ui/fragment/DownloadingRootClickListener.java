/*
 * A debounced click on the downloading fragment's root view calls onRootClick.
 * DebouncingOnClickListener ignores a second click that comes too soon after the first.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DownloadingRootClickListener extends DebouncingOnClickListener {

    final DownloadingFragment$$ViewBinder binder;
    final DownloadingFragment fragment;

    DownloadingRootClickListener(DownloadingFragment$$ViewBinder binder,
                                 DownloadingFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onRootClick();
    }

}
