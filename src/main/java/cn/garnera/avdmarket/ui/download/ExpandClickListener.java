package cn.garnera.avdmarket.ui.download;

import android.view.View;
import android.widget.TextView;

import cn.garnera.avdmarket.entity.AppResSimpleEntity;

/**
 * Toggles one row between collapsed (summary shown) and expanded (description and update time
 * shown). State is kept in the entity's "expand" tag, the key AppListAdapter reads.
 */
final class ExpandClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final AppResSimpleEntity entity;
    final View container;
    final TextView detailView;
    final TextView updateView;

    public final void onClick(View view) {
        Boolean isExpanded = (Boolean) entity.getTag("expand");
        if (isExpanded == null || !isExpanded.booleanValue()) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            container.setVisibility(8);
            detailView.setVisibility(0);
            updateView.setVisibility(0);
            entity.setTag("expand", Boolean.valueOf(true));
            return;
        }
        container.setVisibility(0);
        detailView.setVisibility(8);
        updateView.setVisibility(8);
        entity.setTag("expand", Boolean.valueOf(false));
    }

    /**
     * AppListAdapter passes the time view as desc and the description view as res; both toggle
     * together, so their order has no effect.
     */
    ExpandClickListener(AppListAdapter adapter, AppResSimpleEntity app, View local, TextView desc, TextView res) {
        this.adapter = adapter;
        entity = app;
        container = local;
        detailView = desc;
        updateView = res;
    }
}
