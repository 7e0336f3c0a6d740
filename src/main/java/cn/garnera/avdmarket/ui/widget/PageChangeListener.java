package cn.garnera.avdmarket.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * DotViewPager's own page listener: keeps the selected dot in step with the page and forwards
 * every call to the listener set on the pager, if any.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The pager's fields are read and written directly, so this must stay in its package.
     */
    final DotViewPager pager;

    PageChangeListener(DotViewPager pager) {
        this.pager = pager;
    }

    @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Read on every call, so a listener set or cleared later takes effect at once.
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override public final void onPageSelected(int position) {
        // The position is stored before invalidate, so the redraw puts the dot on the new page.
        pager.currentPosition = position;
        pager.invalidate();
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageSelected(position);
        }
    }

    @Override public final void onPageScrollStateChanged(int state) {
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

}
