/*
 * PagerAdapter whose pages are Fragments created by class name and placed in the view with id
 * containerId. getFragment and destroyItem queue add, attach and detach operations on one shared
 * FragmentTransaction, which finishUpdate commits and executes, so each pager update is one batch.
 * Fragments are cached in an array and also found by the tag "tag:" plus position. setPrimaryItem
 * marks only the current page as visible with its menu shown.
 */
package cn.garnera.lib.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentTabAdapter extends PagerAdapter {

    /**
     * Must be set to a non-zero view id before any page is requested, because at 0 getFragment
     * throws IllegalStateException.
     */
    public int containerId;
    private FragmentManager fragmentManager;
    /**
     * Open transaction for the current batch. It is null after finishUpdate and reopened lazily by
     * the next add, attach or detach.
     */
    private FragmentTransaction transaction;
    private Context context;
    private String[] titles;
    private String[] fragmentClassNames;
    private Fragment[] fragments;
    /**
     * Optional per-position arguments. The private constructor leaves this null, so every page
     * then gets null arguments.
     */
    private Bundle[] arguments;
    private Fragment currentFragment = null;

    private FragmentTabAdapter(FragmentManager fragmentManager, Context context,
                               String[] fragmentClassNames, String[] titles) {
        this.fragmentManager = fragmentManager;
        this.transaction = fragmentManager.beginTransaction();
        this.context = context;
        this.fragmentClassNames = fragmentClassNames;
        this.titles = titles;
        this.fragments = new Fragment[this.fragmentClassNames.length];
    }

    public FragmentTabAdapter(FragmentManager fragmentManager, Context context,
                              String[] fragmentClassNames, String[] titles, Bundle[] arguments) {
        this.fragmentManager = fragmentManager;
        this.transaction = fragmentManager.beginTransaction();
        this.context = context;
        this.fragmentClassNames = fragmentClassNames;
        this.titles = titles;
        this.arguments = arguments;
        this.fragments = new Fragment[this.fragmentClassNames.length];
    }

    /**
     * Looks in the array, then in the FragmentManager by tag, and only then instantiates; for
     * example, position 2 uses tag "tag:2". A fragment found by tag is not stored in the array.
     */
    public final Fragment getFragment(int position) {
        if (containerId == 0) {
            throw new IllegalStateException("id has setting");
        }
        Fragment fragment = fragments[position];
        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag("tag:" + position);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentClassNames[position], arguments == null ? null : arguments[position]);
            fragments[position] = fragment;
            // the previous transaction is committed and cleared in finishUpdate
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.add(containerId, fragment, "tag:" + position);
        } else if (fragment.isDetached()) {
            // destroyItem detached it when the pager moved away; the page is back in range
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.attach(fragment);
        }
        return fragment;
    }

    /**
     * Detach rather than remove keeps the fragment in the manager and the array, so getFragment
     * can attach it again.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public final void startUpdate(ViewGroup container) {
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return getFragment(position);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        // commitAllowingStateLoss lets the commit proceed even after state is saved.
        // executePendingTransactions then applies it at once instead of on a later pass.
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final int getCount() {
        return fragmentClassNames.length;
    }

    /**
     * A fragment whose view is not yet created has a null view and matches no page.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Acts only when the primary page changes: the old fragment loses its menu and visible
        // hint, and the new one gains them.
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

}
