/*
 * Base for fragments shown inside HostActivity. onAttach keeps the host as a HostActivity, after
 * BaseFragment has stored it as a BaseActivity, so the cast throws if the host is any other
 * activity. The static prepare and isPrepared hooks, and onBackPressed, return fixed values here,
 * and subclasses can override onBackPressed.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.activity.HostActivity;

public class HostedFragment extends BaseFragment {

    /** 宿主所在的Activity */
    protected HostActivity hostActivity;

    public static void prepare() {
        return;
    }

    public static boolean isPrepared() {
        return false;
    }

    private void showFragment(HostedFragment fragment) {
        // Replaces whatever sits in host_fragment_container.
        hostActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.host_fragment_container, fragment)
                .commit();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (HostActivity) activity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
