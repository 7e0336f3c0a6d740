/*
 * A debounced click on ManageFragment's title back button calls onTitleBack. Rapid repeat clicks
 * are dropped.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ManageBackClickListener extends DebouncingOnClickListener {

    final ManageFragment$$ViewBinder binder;
    final ManageFragment fragment;

    ManageBackClickListener(ManageFragment$$ViewBinder binder, ManageFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void doClick(View v) {
        fragment.onTitleBack();
    }

}
