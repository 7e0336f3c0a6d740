/*
 * Wraps a single download task as an immutable event object for posting.
 */
package cn.garnera.avdmarket.event;

import cn.garnera.avdmarket.download.DownloadTask;

public final class UpdateEvent {
	private final DownloadTask task;

	public UpdateEvent(DownloadTask task) {
		this.task = task;
	}

	public final DownloadTask getTask() {
		return this.task;
	}
}
