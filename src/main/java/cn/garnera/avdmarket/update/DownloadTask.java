/*
 * Runs the manager's APK download when executed on a background pool.
 */
package cn.garnera.avdmarket.update;

final class DownloadTask implements Runnable {
	final UpdateManager manager;
	DownloadTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.downloadApk();
	}
}
