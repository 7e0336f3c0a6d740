/*
 * Switches one list row between a collapsed form that shows the summary and an expanded form that
 * shows the update time and release notes. The choice is stored in the entity's "expand" tag, so
 * getView shows the same form when the row is rebound. Each tap reads the tag, flips the three
 * views and writes the new value back.
 */
package cn.garnera.avdmarket.ui.download;

import android.view.View;
import android.widget.TextView;

import cn.garnera.avdmarket.entity.AppResSimpleEntity;

final class ExpandClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final AppResSimpleEntity entity;
    final View summaryView;
    final TextView timeView;
    final TextView descriptionView;

    /**
     * A missing tag counts as collapsed, so the first tap expands the row.
     */
    public final void onClick(View view) {
        Boolean isExpanded = entity.getTag("expand");
        if (isExpanded == null || !isExpanded.booleanValue()) {
            summaryView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            entity.setTag("expand", Boolean.valueOf(true));
            return;
        }
        // Reached only when the tag is true, so this tap collapses the row.
        summaryView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        entity.setTag("expand", Boolean.valueOf(false));
    }

    /**
     * The time view and the description view always toggle together.
     */
    ExpandClickListener(AppListAdapter adapter, AppResSimpleEntity app, View summaryView, TextView timeView, TextView descriptionView) {
        this.adapter = adapter;
        entity = app;
        this.summaryView = summaryView;
        this.timeView = timeView;
        this.descriptionView = descriptionView;
    }
}
