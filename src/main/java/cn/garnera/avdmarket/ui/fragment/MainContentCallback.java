/*
 * Builds the tablet layout from the fetched content structure. onResult appends entities to
 * contentStructs and shows them in a side list through a new ContentStructAdapter. It then picks a
 * content fragment class and bundle per entry and, if the host is alive, sets up mContentLayout
 * and selects entry 0. onComplete shows flipper child 1, and success shows child 2.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.ui.download.ContentStructAdapter;
import cn.garnera.lib.http.response.Callback;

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
        fragment.contentStructs.addAll(entities);
        fragment.contentActive = true;
        // The adapter reads the same contentStructs list, so list row i matches content page i.
        fragment.contentAdapter = new ContentStructAdapter(fragment.hostActivity, fragment.contentStructs);
        fragment.mListView.setAdapter(fragment.contentAdapter);

        String[] contentClasses = new String[fragment.contentStructs.size()];
        Bundle[] contentBundles = new Bundle[fragment.contentStructs.size()];
        // Example: an entry with 2 items gets the tabbed fragment with both, and one with 1 item
        // gets Single with that url.
        for (int i = 0; i < contentClasses.length; i++) {
            ContentStructEntity entity = fragment.contentStructs.get(i);
            contentBundles[i] = new Bundle();
            // Several items get the tabbed fragment; a single item passes content.get(0).url, and
            // empty content an empty page.
            if (entity.content.size() > 1) {
                contentClasses[i] = MulityContentFragment.class.getName();
                contentBundles[i].putSerializable(MulityContentFragment.TABS_ARG, entity.content);
            } else {
                contentClasses[i] = SingleContentFragment.class.getName();
                if (!entity.content.isEmpty()) {
                    contentBundles[i].putString(SingleContentFragment.URL_ARG, entity.content.get(0).url);
                }
            }
        }

        // When the host is gone or finishing, the list adapter is set, but no pages are built and
        // flipper child 2 is not shown.
        if (fragment.hostActivity != null && !fragment.hostActivity.isFinishing()) {
            fragment.mContentLayout.setup(fragment.getChildFragmentManager(),
                    contentClasses, contentBundles);
            // Highlights row 0 to match the first content page.
            fragment.contentAdapter.setSelectedIndex(0);
            fragment.mViewFlipper.setDisplayedChild(2);
        }
    }

}
