/*
 * Starts the animated close only if the dialog is showing and no close is under way: slides the
 * content down to the root's measured height over 250 ms, fades the root over 200 ms, and marks
 * dismissing.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.view.animation.DecelerateInterpolator;

final class DismissRunnable implements Runnable {

	final BaseDialog dialog;
	
	DismissRunnable(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		if (dialog.isShowing() && !dialog.dismissing) {
			dialog.contentView.animate()
								.y(dialog.rootLayout.getMeasuredHeight())
								.setDuration(250)
								.setInterpolator(new DecelerateInterpolator())
								.setListener(new DismissAnimatorListener(this))
								.start();
			dialog.rootLayout.animate()
								.alpha(0)
								.setDuration(200)
								.start();
			dialog.dismissing = true;
		}
	}

}
