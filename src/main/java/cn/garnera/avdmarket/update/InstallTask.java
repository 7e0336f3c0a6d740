/*
 * Posted to the main thread after a verified download; it removes the progress notification, then
 * installs the APK.
 */
package cn.garnera.avdmarket.update;

import cn.garnera.avdmarket.R;

final class InstallTask implements Runnable {
	final UpdateManager manager;
	InstallTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.notificationManager.cancel(R.id.NtUpdateClient);
		this.manager.installApk();
	}
}
