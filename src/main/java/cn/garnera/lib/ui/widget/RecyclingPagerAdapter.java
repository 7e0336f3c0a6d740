/*
 * A PagerAdapter whose pages are plain views made by the abstract createView. A destroyed page is
 * taken out of the container and passed to a ViewRecycler under its position. notifyDataSetChanged
 * first moves the recycler's active views to scrap.
 */
package cn.garnera.lib.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ViewRecycler recycler;
    static final int INVALID_POSITION = -1;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    private RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // The recycler is set up for a single view type before the adapter hands it any views.
        recycler.initialize();
    }

    private static int getSingleTypeCount() {
        return 1;
    }

    private static int getDefaultViewType() {
        return 0;
    }

    public abstract View createView();

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycler.addScrapView(view, position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View scrapView = recycler.getScrapView(position);
        // Each page object is the view itself, which is why isViewFromObject compares by identity.
        View view = createView();
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.moveActiveToScrap();
        super.notifyDataSetChanged();
    }
}
