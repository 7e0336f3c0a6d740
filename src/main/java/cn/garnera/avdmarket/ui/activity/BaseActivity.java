/*
 * Base activity that every screen here extends. It feeds lifecycle steps to the shared
 * ActivityTracker singleton and sends pause and resume to MobclickAgent analytics. Subclasses such
 * as HostActivity keep this behaviour only by calling through to super in their own overrides.
 */
package cn.garnera.avdmarket.ui.activity;

import com.umeng.analytics.MobclickAgent;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.garnera.lib.monitor.ActivityTracker;

/**
 * Every activity registers with ActivityTracker on create and unregisters on destroy. Pause and
 * resume also report to MobclickAgent.
 */
public class BaseActivity extends FragmentActivity {

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewOf(int id) {
        return (T) super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findViewIn(View v, int id) {
        return (T) v.findViewById(id);
    }


    /**
     * Gives the same listener to each id in array order. findViewById returns null for an id
     * missing from the current content, so that call throws.
     */
    private void setClickListeners(View.OnClickListener c, int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(c);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate and is undone in onDestroy, so the tracker holds
        // this activity only between those two steps.
        ActivityTracker.getInstance().trackActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().untrackActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The tracker is asked on every pause whether the app has left the foreground. The
        // matching onEnterForeground call is made in onResume.
        ActivityTracker.getInstance().checkAppBackground(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityTracker.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ActivityTracker.getInstance().onEnterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.getInstance();
    }
}
