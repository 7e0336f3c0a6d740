/*
 * Dismiss listener that ItemClickListener installs before closing, carrying that listener and the
 * id, which equals the list index, of the clicked row.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.content.DialogInterface;

final class ItemDismissListener implements DialogInterface.OnDismissListener {

	final ItemClickListener listener;
	final int selectedId;
	
	ItemDismissListener(ItemClickListener listener, int selectedId) {
		this.listener = listener;
		this.selectedId = selectedId;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

}
