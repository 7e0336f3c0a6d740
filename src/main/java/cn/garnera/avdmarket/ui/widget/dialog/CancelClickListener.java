/*
 * Left-button click handler: runs the dialog's leftCallback when it is set, then starts the
 * animated close even when animateOnDismiss is false.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final BaseDialog dialog;
	
	CancelClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.leftCallback!= null) {
			dialog.leftCallback.onButtonClicked();
		}
		dialog.dismissAnimated();
	}

}
