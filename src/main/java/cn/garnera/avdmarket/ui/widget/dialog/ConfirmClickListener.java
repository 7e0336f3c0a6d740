/*
 * Right-button click handler: runs rightCallback when it is set, then starts the animated close
 * through dismissAnimated whatever animateOnDismiss says.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

	final BaseDialog dialog;
	
	ConfirmClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.rightCallback!= null) {
			dialog.rightCallback.onButtonClicked();
		}
		dialog.dismissAnimated();
	}

}
