/*
 * A debounced click on ManageFragment's root view calls onClickRoot. Rapid repeat clicks are
 * dropped.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ManageRootClickListener extends DebouncingOnClickListener {

    final ManageFragment$$ViewBinder binder;
    final ManageFragment fragment;

    ManageRootClickListener(ManageFragment$$ViewBinder binder, ManageFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onClickRoot();
    }

}
