/*
 * Refreshes the download notification on the main thread from the manager's byte counters;
 * downloadApk posts one per chunk read.
 */
package cn.garnera.avdmarket.update;

import android.text.format.Formatter;

import cn.garnera.avdmarket.R;

final class ProgressUpdater implements Runnable {
	final UpdateManager manager;

	ProgressUpdater(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		String progressText = this.manager.context.getString(R.string.downloading);
		// Appends sizes as downloaded/total after the label, for example 1.2 MB/5.0 MB.
		progressText += Formatter.formatShortFileSize(this.manager.context, this.manager.downloadedSize);
		progressText += "/";
		progressText += Formatter.formatShortFileSize(this.manager.context, this.manager.totalSize);

		this.manager.notificationBuilder.setContentText(progressText);
		// Determinate bar, with totalSize as the maximum and downloadedSize as the progress.
		this.manager.notificationBuilder.setProgress(this.manager.totalSize, this.manager.downloadedSize, false);
		this.manager.notificationManager.notify(R.id.NtUpdateClient, this.manager.notificationBuilder.build());
	}
}
