/*
 * Hosts a fixed list of fragments, identified by class name, inside this layout, with one shown at
 * a time. setup must run first: it stores the manager, the class names and the arguments, then in
 * a single transaction shows the chosen index, hides the others and commits. Each fragment is
 * looked up first in the cached array, then by its tag in the FragmentManager, and is only then
 * instantiated. Switching hides the current fragment and shows the new one in a single
 * transaction.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.garnera.avdmarket.ui.fragment.BaseFragment;

public class ContentLayout extends FrameLayout {
    /**
     * Each tag is this class's full name, a colon and the index, e.g. ending ":2". This lets
     * fragments that the manager restored be found again.
     */
    private static final String FRAGMENT_TAG_PREFIX = ContentLayout.class.getName() + ":";

    private FragmentManager fragmentManager;

    private BaseFragment[] fragments;
    private int fragmentCount;
    /**
     * A value of -1 means nothing is selected yet; hideFragment finds no fragment for it, so the
     * first switch only shows.
     */
    private int currentIndex = -1;
    private String[] fragmentClassNames;
    private Bundle[] fragmentArgs;
    private Context context;


    private ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getCurrentIndex() {
        return currentIndex;
    }



    private void setCurrentIndex(int index) {
        // Does nothing when the index is unchanged; the field is updated right after commit, which
        // only schedules the transaction.
        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragment(transaction, currentIndex);
            showFragment(transaction, index);
            transaction.commit();
            currentIndex = index;
        }
    }



    private void setup(FragmentManager fm, String[] classes,
                               Bundle[] args, int index) {
        context = getContext();
        fragmentClassNames = classes;
        fragmentArgs = args;
        // The count comes from the class array; a non-null args array must be at least as long. If
        // index falls outside the range, every fragment is hidden while currentIndex still records
        // it.
        fragmentCount = fragmentClassNames.length;
        fragmentManager = fm;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentCount; i++) {
            if (i != index) {
                hideFragment(transaction, i);
            } else {
                showFragment(transaction, i);
            }
        }
        transaction.commit();
        currentIndex = index;
    }

    private void hideFragment(FragmentTransaction transaction, int index) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + index);
        // Only hides a fragment that already exists and is visible; it never creates one.
        if (fragment != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    private <T extends Fragment> T getCurrentFragment() {
        return getFragment(currentIndex);
    }

    private <T extends Fragment> T getFragment(int index) {
        // The cache is allocated on first use, sized by fragmentCount, so setup must have run and
        // index must lie in [0, fragmentCount).
        if (fragments == null) {
            fragments = new BaseFragment[fragmentCount];
        }
        BaseFragment fragment = fragments[index];
        if (fragment == null) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + index);
            fragments[index] = fragment;
        }
        if (fragment == null) {
            // The named class must extend BaseFragment, otherwise this cast throws; args are
            // passed per index when an array was given.
            fragment = (BaseFragment) Fragment.instantiate(context,
                    fragmentClassNames[index], fragmentArgs == null ? null : fragmentArgs[index]);
            fragments[index] = fragment;
        }
        return (T) fragment;
    }

    private void showFragment(FragmentTransaction transaction, int index) {
        Fragment fragment = getFragment(index);
        if (!fragment.isAdded()) {
            // The first show adds the fragment into this layout by its view id, which must be set,
            // together with the tag; later shows only unhide it.
            transaction.add(getId(), fragment, FRAGMENT_TAG_PREFIX + index);
        } else {
            transaction.show(fragment);
        }
    }

}
