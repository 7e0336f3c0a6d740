/*
 * Builds the bottom-tab phone layout from the fetched content structure. onResult appends the
 * entities and picks a fragment class and argument bundle per entry. It inflates one tab view per
 * entry into mRadioGroup, labels and wires each tab with a TabClickListener, and hands the classes
 * and bundles to mContentLayout. onComplete shows flipper child 1, and a successful setup shows
 * child 2.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.http.response.Callback;
import cn.garnera.lib.image.ImageLoader;

final class Main2ContentCallback implements Callback {

    final Main2Fragment fragment;

    Main2ContentCallback(Main2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onComplete() {
        fragment.mViewFlipper.setDisplayedChild(1);
    }

    @SuppressWarnings("unchecked")
    @Override public final void onResult(Object value) {
        ArrayList<ContentStructEntity> entities = (ArrayList<ContentStructEntity>) value;
        // contentReady is set before any view work, even if the activity has finished.
        fragment.contentEntities.addAll(entities);
        fragment.contentReady = true;

        // Both arrays match the whole accumulated list, so index i in each describes the same
        // entry.
        String[] contentClasses = new String[fragment.contentEntities.size()];
        Bundle[] contentBundles = new Bundle[fragment.contentEntities.size()];

        // Example: entries with 3, 1 and 0 items give Mulity, Single with the first url, and
        // Single with no URL_ARG.
        for (int i = 0; i < contentClasses.length; i++) {
            ContentStructEntity entity = fragment.contentEntities.get(i);
            contentBundles[i] = new Bundle();
            // More than one content item gets a tabbed fragment; otherwise content.get(0) is used,
            // and an empty content list gets an empty page.
            if (entity.content.size() > 1) {
                contentClasses[i] = MulityContentFragment.class.getName();
                contentBundles[i].putSerializable(MulityContentFragment.TABS_ARG, entity.content);
            } else {
                contentClasses[i] = SingleContentFragment.class.getName();
                if (!entity.content.isEmpty()) {
                    contentBundles[i].putString(SingleContentFragment.URL_ARG, entity.content.get(0).url);
                }
            }
            // Attaching to mRadioGroup makes child i the tab for entry i, which the second loop
            // and TabClickListener rely on.
            LayoutInflater.from(fragment.hostActivity)
                    .inflate(R.layout.lvi_bottom_tab, fragment.mRadioGroup, true);
        }

        for (int i = 0; i < fragment.contentEntities.size(); i++) {
            ContentStructEntity entity = fragment.contentEntities.get(i);
            View tabView = fragment.mRadioGroup.getChildAt(i);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
            TextView title = (TextView) tabView.findViewById(R.id.tab_title);
            title.setText(entity.title);
            // Only tab 0 starts highlighted, with the bg_title background and white text.
            if (i == 0) {
                tabView.setBackgroundDrawable(AppEnv.getDrawable(R.color.bg_title));
                title.setTextColor(Color.WHITE);
            } else {
                title.setTextColor(Color.BLACK);
            }
            // Clears the icon before the async load so no stale image shows.
            icon.setImageDrawable(null);
            ImageLoader.display(icon, entity.icon);
            // Each listener gets its tab's index and this callback, so it can reach the fragment.
            tabView.setOnClickListener(new TabClickListener(this, i));
        }

        // Setup and the switch to child 2 are skipped when the host is gone or finishing.
        if (fragment.hostActivity != null && !fragment.hostActivity.isFinishing()) {
            fragment.mContentLayout.setup(fragment.getChildFragmentManager(),
                    contentClasses, contentBundles);
            fragment.mViewFlipper.setDisplayedChild(2);
        }
    }

}
