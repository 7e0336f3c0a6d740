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
        Boolean isExpanded = entity.getTag("expand");
        if (isExpanded == null || !isExpanded.booleanValue()) {
            container.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.VISIBLE);
            entity.setTag("expand", Boolean.valueOf(true));
            return;
        }
        container.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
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
