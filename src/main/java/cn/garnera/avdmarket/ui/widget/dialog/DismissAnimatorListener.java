/*
 * After the slide-out animation ends, performs the real Dialog dismiss and clears dismissing, so a
 * dialog shown again can be closed again.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DismissAnimatorListener extends AnimatorListenerAdapter {

	final DismissRunnable runnable;
	
	DismissAnimatorListener(DismissRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		runnable.dialog.superDismiss();
		runnable.dialog.dismissing = false;
	}

}
