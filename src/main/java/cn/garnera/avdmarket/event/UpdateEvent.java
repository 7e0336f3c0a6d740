package cn.garnera.avdmarket.event;

import cn.garnera.avdmarket.download.DownloadTask;

public final class UpdateEvent {
	private final DownloadTask entity;

	public UpdateEvent(DownloadTask entity) {
		this.entity = entity;
	}

	public final DownloadTask getEntity() {
		return this.entity;
	}
}
