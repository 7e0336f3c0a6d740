/*
 * Hosts a fixed list of fragments inside this FrameLayout and shows one at a time by index. setup
 * records the FragmentManager and class names, then shows index 0 and hides the rest.
 * setCurrentIndex later hides the current fragment and shows the new one in a single transaction.
 * Each fragment is tagged with a prefix plus its index, so instances the FragmentManager already
 * holds are found again rather than duplicated. setup must run before any other public method,
 * because they all use the manager and count it sets.
 */
package cn.garnera.lib.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContentLayout extends FrameLayout {
    /**
     * Tags look like the class name, a colon and the index, for example
     * "cn.garnera.lib.ui.widget.ContentLayout:2".
     */
    private static final String fragmentTagPrefix = ContentLayout.class.getName() + ":";
    private Context context;
    private FragmentManager fragmentManager;
    private String[] fragmentClassNames;
    private Fragment[] fragments;
    private Bundle[] fragmentArgs;
    private int currentIndex = -1;
    private int fragmentCount;

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void hideFragment(FragmentTransaction fragmentTransaction, int index) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTagPrefix + index);
        if (fragment != null && !fragment.isHidden()) fragmentTransaction.hide(fragment);
    }

    private <T extends Fragment> T getOrCreateFragment(int index) {
        // The cache is created lazily at the size setup recorded, so an index outside the
        // class-name array throws here.
        if (fragments == null) fragments = new Fragment[fragmentCount];
        Fragment fragment = fragments[index];
        if (fragment == null) {
            // A fragment the manager still holds under this tag is reused and cached before any
            // new one is built.
            fragment = fragmentManager.findFragmentByTag(fragmentTagPrefix + index);
            fragments[index] = fragment;
        }
        if (fragment == null) {
            // The args array is optional; when it is present, it is indexed in step with the class
            // names.
            fragment = Fragment.instantiate(context, fragmentClassNames[index], fragmentArgs == null ? null : fragmentArgs[index]);
            fragments[index] = fragment;
        }
        return (T) fragment;
    }

    private void showFragment(FragmentTransaction fragmentTransaction, int index) {
        Fragment fragment = getOrCreateFragment(index);
        // Fragments are added into the container whose id is this view's, so the layout needs an
        // id. Ones already added are only shown again.
        if (!fragment.isAdded()) fragmentTransaction.add(getId(), fragment, fragmentTagPrefix + index);
        else fragmentTransaction.show(fragment);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int index) {
        if (currentIndex != index) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Before setup, currentIndex is -1, and the tag ending in -1 matches nothing, so the
            // hide does nothing.
            hideFragment(fragmentTransaction, currentIndex);
            showFragment(fragmentTransaction, index);
            fragmentTransaction.commit();
            currentIndex = index;
        }
    }

    public final void setup(FragmentManager fragmentManager, String[] fragmentClassNames, Bundle[] fragmentArgs) {
        this.context = getContext();
        this.fragmentClassNames = fragmentClassNames;
        this.fragmentArgs = fragmentArgs;
        fragmentCount = this.fragmentClassNames.length;
        this.fragmentManager = fragmentManager;
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        // With an empty class-name array, nothing is shown, yet currentIndex still becomes 0.
        for (int i = 0, l = fragmentCount; i < l; i++) {
            if (i != 0) hideFragment(fragmentTransaction, i);
            else showFragment(fragmentTransaction, i);
        }
        fragmentTransaction.commit();
        currentIndex = 0;
    }

    public final <T extends Fragment> T getCurrentFragment() {
        return getOrCreateFragment(currentIndex);
    }
}
