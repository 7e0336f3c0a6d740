/*
 * Handles the update dialog's confirm button by starting the update download through the manager
 * held by its check callback.
 */
package cn.garnera.avdmarket.update;

import cn.garnera.avdmarket.ui.widget.dialog.ButtonCallback;

final class DialogConfirmListener implements ButtonCallback {
	final UpdateCheckCallback callback;

	DialogConfirmListener(UpdateCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onButtonClicked() {
		this.callback.manager.startDownload();
	}
}
