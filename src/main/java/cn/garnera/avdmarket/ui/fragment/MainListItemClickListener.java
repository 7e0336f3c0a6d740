/*
 * Passes the clicked row's position in MainFragment's side list to onLeftItemClick. The view and
 * id are ignored, and this listener does no debouncing.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class MainListItemClickListener implements AdapterView.OnItemClickListener {

    final MainFragment$$ViewBinder binder;
    final MainFragment fragment;

    MainListItemClickListener(MainFragment$$ViewBinder binder, MainFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onLeftItemClick(position);
    }

}
