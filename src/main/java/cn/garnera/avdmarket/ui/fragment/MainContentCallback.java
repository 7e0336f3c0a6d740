package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.ui.download.ContentStructAdapter;
import cn.garnera.lib.http.response.Callback;

/**
 * Builds the tablet main screen: a left list of entities and the matching child content fragments.
 */
final class MainContentCallback implements Callback {

    final MainFragment fragment;

    MainContentCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onComplete() {
        fragment.mViewFlipper.setDisplayedChild(1);
    }

    @SuppressWarnings("unchecked")
    @Override public final void onResult(Object value) {
        ArrayList<ContentStructEntity> entities = (ArrayList<ContentStructEntity>) value;
        // Appends to the existing entities, and the adapter is rebuilt over the full list.
        fragment.entities.addAll(entities);
        fragment.noContent();
        fragment.adapter = new ContentStructAdapter(fragment.hostActivity, fragment.entities);
        fragment.mListView.setAdapter(fragment.adapter);

        String[] contentClasses = new String[fragment.entities.size()];
        Bundle[] contentBundles = new Bundle[fragment.entities.size()];
        for (int i = 0; i < contentClasses.length; i++) {
            ContentStructEntity entity = fragment.entities.get(i);
            contentBundles[i] = new Bundle();
            // Several items get the tabbed fragment; a single item passes content.get(0).url, so
            // empty content throws.
            if (entity.content.size() > 1) {
                contentClasses[i] = MulityContentFragment.class.getName();
                contentBundles[i].putSerializable("tabs", entity.content);
            } else {
                contentClasses[i] = SingleContentFragment.class.getName();
                contentBundles[i].putString("url", entity.content.get(0).url);
            }
        }

        // Attaches content and selects row 0 only while the host activity is alive.
        if (fragment.hostActivity != null && !fragment.hostActivity.isFinishing()) {
            fragment.mContentLayout.setContents(fragment.getChildFragmentManager(),
                    contentClasses, contentBundles);
            fragment.adapter.setSelectedIndex(0);
            fragment.mViewFlipper.setDisplayedChild(2);
        }
    }

}
