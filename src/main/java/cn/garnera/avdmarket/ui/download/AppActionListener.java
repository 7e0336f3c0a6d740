/*
 * Handles taps on a row's action button by reading the app's State tag and download task. It
 * installs the downloaded file, launches the app, pauses or resumes the download, or else starts a
 * new download. New downloads get a file name built from the app name, with path separators
 * replaced and an .apk suffix added when missing.
 */
package cn.garnera.avdmarket.ui.download;

import android.content.Context;
import android.view.View;

import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.lib.util.AppLauncher;

public final class AppActionListener implements View.OnClickListener {
	private Context context;
	private AppResSimpleEntity entity;

	public AppActionListener(Context context, AppResSimpleEntity app) {
		this.context = context;
		this.entity = app;
	}

	public final void onClick(View view) {
		AppResSimpleEntity.State state = this.entity.getState();
		// May be null; it is only used in the Install, Update, Downloading and Paused branches.
		ApkTask dlTask = (ApkTask) this.entity.getDlTask();
		if (state == AppResSimpleEntity.State.Install || state == AppResSimpleEntity.State.Update) {
			AppInstaller.installFromPath(this.context, dlTask.getFilePath());
		} else if (state == AppResSimpleEntity.State.Open) {
			// The app id is used as the package to launch, in line with the list matching id
			// against package names.
			AppLauncher.launchApp(this.context, this.entity.id);
		} else if (state == AppResSimpleEntity.State.Downloading) {
			DownloadManager.getInstance().pause(dlTask);
		} else if (state == AppResSimpleEntity.State.Paused) {
			DownloadManager.getInstance().resume(dlTask);
		} else {
			// Reached for Download, UpdateDownload and a null state.
			DownloadTaskBuilder taskFactory = new DownloadTaskBuilder();
			String fileName = toFileName(this.entity.name);
			// Case-insensitive, so "Foo.APK" is kept as is while "Foo" becomes "Foo.apk".
			if (!fileName.toLowerCase().endsWith(".apk")) {
				fileName = fileName + ".apk";
			}
			String filePath = DownloadManager.getFilePath(fileName);
			taskFactory.setTag(fileName);
			taskFactory.setFilePath(filePath);
			taskFactory.setUrl(this.entity.url);
			// Packs id and version code with '&' after each, e.g. id "com.a" and version 12 give
			// "com.a&12&".
			taskFactory.setTitle(this.entity.id + "&" + this.entity.version_code + "&");
			taskFactory.setIconUrl(this.entity.icon114);
			DownloadManager.getInstance().addTask(taskFactory.build());
		}
	}

	/**
	 * Replaces both slash kinds so the name stays one path segment, e.g. "a/b\c" becomes "a_b_c".
	 */
	private static String toFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}
}
