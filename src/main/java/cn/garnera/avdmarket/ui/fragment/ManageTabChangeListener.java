/*
 * When a ManageFragment pager page is selected, its fragment is marked visible, which triggers its
 * lazy load on first selection.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.support.v4.view.ViewPager;

final class ManageTabChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final ManageFragment fragment;

    ManageTabChangeListener(ManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onPageSelected(int position) {
        // The cast throws if a page is not a BaseFragment.
        BaseFragment pageFragment = (BaseFragment) fragment.pagerAdapter.getFragment(position);
        pageFragment.setUserVisible();
    }

}
