/*
 * When the splash animation ends, this starts HostActivity with MainFragment on tablets and
 * Main2Fragment otherwise.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.lib.appbase.AppEnv;

final class SplashAnimatorListener extends AnimatorListenerAdapter {

    final SplashFragment fragment;

    SplashAnimatorListener(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        if (AppEnv.isTablet()) {
            HostActivity.start(fragment.hostActivity, MainFragment.class);
        } else {
            HostActivity.start(fragment.hostActivity, Main2Fragment.class);
        }
        // Finishing the splash host means Back from the main screen does not return to the splash.
        fragment.hostActivity.finish();
    }

}
