/*
 * Handles clicks on the dialog's root layout: starts the animated close only when
 * cancelOnTouchOutside is true.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.view.View;

final class OutsideClickListener implements View.OnClickListener {

	final BaseDialog dialog;
	
	OutsideClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.cancelOnTouchOutside) {
			dialog.dismissAnimated();
		}
	}

}
