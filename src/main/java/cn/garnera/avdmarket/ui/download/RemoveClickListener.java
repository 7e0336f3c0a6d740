/*
 * Removes a row's task: drops it from the adapter's shared list, cancels it through
 * DownloadManager, then refreshes the list so the row disappears.
 */
package cn.garnera.avdmarket.ui.download;

import android.view.View;

import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadManager;

final class RemoveClickListener implements View.OnClickListener{
	final ApkTask task;
	final DownloadAdapter adapter;

	RemoveClickListener(DownloadAdapter adapter, ApkTask task) {
		this.task = task;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.items.remove(task);
		DownloadManager.getInstance().cancelTask(task);
		adapter.notifyDataSetChanged();
	}
}
