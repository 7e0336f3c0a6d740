/*
 * Carries a message to ProgressDialog.showMessage when a setter posts it to the main thread.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

final class MessageRunnable implements Runnable {

	final ProgressDialog dialog;
	final String message;
	MessageRunnable(ProgressDialog dialog, String message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public final void run() {
		dialog.showMessage(message);
	}

}
