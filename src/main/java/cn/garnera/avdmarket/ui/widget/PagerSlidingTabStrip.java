package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the pager's adapter. A tap selects that page; the selected
 * tab is highlighted. Page changes are passed on to tabListener when it is set.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /** Told of the pager's page changes; set after setViewPager. */
    public ViewPager.OnPageChangeListener tabListener;
    /**
     * Tab taps go through setCurrentItem, whose onPageSelected then highlights the tab.
     */
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The pager must already have its adapter. Takes the pager's page change listener. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Whatever listener the pager held before is dropped, so other code should use
        // tabListener.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (tabListener != null) tabListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override public void onPageSelected(int position) {
                selectTab(position);
                if (tabListener != null) tabListener.onPageSelected(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (tabListener != null) tabListener.onPageScrollStateChanged(state);
            }
        });
        // Drops the tabs of an earlier call, so calling again rebuilds the row.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The count is read once; later adapter changes do not add or remove tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own page.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: three tabs get a third each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // No onPageSelected fires for the starting page, so it is highlighted here.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView made in setViewPager.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            // The colour is set alongside the selected state, so the highlight shows without a
            // selector.
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
