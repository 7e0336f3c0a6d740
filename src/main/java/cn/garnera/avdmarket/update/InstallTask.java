package cn.garnera.avdmarket.update;

final class InstallTask implements Runnable {
	final UpdateManager manager;
	InstallTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.notificationManager.cancel(2131230721);
		this.manager.installApk();
	}
}
