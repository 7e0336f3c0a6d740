/*
 * Drives the app's self-update from version check to install through one shared instance; init
 * must run first to supply the context and the installed version. checkForUpdate sends the check,
 * and UpdateCheckCallback stores the server entity and calls startDownload on confirm.
 * startDownload either installs a cached APK whose hash matches or posts an ongoing notification
 * and runs DownloadTask on a pool thread. downloadApk streams to a temporary file, verifies it,
 * renames it and posts InstallTask. The download thread and the main thread share the checking
 * flag, entity, apkPath, byte counters and notification objects.
 */
package cn.garnera.avdmarket.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.AppUpdateEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.net.request.HttpRequest;
import cn.garnera.lib.monitor.NetworkMonitor;
import cn.garnera.lib.net.RequestExecutor;
import cn.garnera.lib.ui.toast.ToastUtils;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.lib.util.IoUtils;
import cn.garnera.lib.util.Md5Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateManager {
	private static UpdateManager instance;
	private String versionName;
	/**
	 * Absolute path of the APK, named after its expected MD5; set by startDownload and
	 * downloadApk, read by installApk.
	 */
	String apkPath;
	/**
	 * True while a check request or a download runs; checkForUpdate sends nothing while it is set.
	 */
	boolean checking = false;

	Context context;

	/**
	 * Installed version code from init; it stays 0 if the lookup fails, and then any server
	 * version above 0 counts as newer.
	 */
	int versionCode;
	/**
	 * Server answer kept by UpdateCheckCallback: md5 names the cache file and dl_url is the
	 * download source.
	 */
	AppUpdateEntity updateEntity;
	
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	/**
	 * Both counters are written on the download thread and read by ProgressUpdater on the main
	 * thread.
	 */
	int totalSize;
	int downloadedSize;

	/**
	 * Read by UpdateCheckCallback to decide whether to toast; checkForUpdate resets it to false.
	 */
	boolean manualCheck = false;
	
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private void checkUpdate(WeakReference<Activity> activityRef) {
		final HttpRequest request = new HttpRequest<AppUpdateEntity>(AppUpdateEntity.class);
		request.setUrl("http://fb.vendor.example/index.php?m=inter&a=check_version&appid=14");
		request.setTag(this);
		request.setCallback(new UpdateCheckCallback(this, activityRef));
		RequestExecutor.getInstance().executeAsync(request);
	}

	private static void doNothing() {
	}

	/**
	 * 获取versionName
	 */
	private String getVersionName() {
		return this.versionName;
	}

	void startDownload() {
		ToastUtils.showResToast(this.context, R.string.download_start);

		File cacheDir;
		// External cache is preferred, with the internal cache as the fallback when external
		// storage is unavailable.
		if (this.context.getExternalCacheDir() != null) {
			cacheDir = new File(this.context.getExternalCacheDir(),
					"ClientUpdate");
		} else {
			cacheDir = new File(this.context.getCacheDir(),
					"ClientUpdate");
		}
		final File file = new File(cacheDir, this.updateEntity.md5);
		this.apkPath = file.getAbsolutePath();
		// The file is reused only when its computed hash equals the expected MD5, which is also
		// its name, and then it installs at once. Otherwise the whole folder is deleted, dropping
		// stale APKs and leftover .tmp files.
		if (file.exists() && Md5Hasher.hashFile(file).equals(this.updateEntity.md5)) {
			// 安装
			installApk();
		} else {
			// 删除
			FileUtil.delete(cacheDir);
			// 下载
			this.notificationBuilder = new NotificationCompat.Builder(this.context);
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			notificationBuilder.setContentTitle(this.context.getString(R.string.app_name));
			final String downloadingText = this.context.getString(R.string.downloading);
			this.notificationBuilder.setContentText(downloadingText);
			this.notificationBuilder.setOngoing(true);
			this.notificationBuilder.setProgress(0, 0, true);
			final Intent intent = new Intent();
			final PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.notificationBuilder.setContentIntent(pendingIntent);
			this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Builder and manager are set before DownloadTask starts, because downloadApk's
			// progress and error paths use both.
			this.notificationManager.notify(R.id.NtUpdateClient, notificationBuilder.build());

			final DownloadTask updateTask = new DownloadTask(this);
			AppExecutor.executeOnPool(updateTask);
		}
	}


	/**
	 * 获取versionCode
	 */
	private int getVersionCode() {
		return this.versionCode;
	}

	private void showDownloadNotification() {
		this.notificationBuilder = new NotificationCompat.Builder(this.context);
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder.setContentTitle(this.context.getString(R.string.app_name));
		final String downloadingText = this.context.getString(R.string.downloading);
		this.notificationBuilder.setContentText(downloadingText);
		this.notificationBuilder.setOngoing(true);
		this.notificationBuilder.setProgress(0, 0, true);
		final Intent intent = new Intent();
		final PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.notificationBuilder.setContentIntent(pendingIntent);
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationManager.notify(R.id.NtUpdateClient, notificationBuilder.build());
	}

	/**
	 * Runs on a pool thread and sets checking, so no new check starts during the download.
	 */
	void downloadApk() {
		this.checking = true;
		HttpURLConnection connection;
		InputStream in = null;
		FileOutputStream out = null;

		File cacheDir;
		if (this.context.getExternalCacheDir() != null) {
			cacheDir = new File(this.context.getExternalCacheDir(),
					"ClientUpdate");
		} else {
			cacheDir = new File(this.context.getCacheDir(),
					"ClientUpdate");
		}
		// Needed because startDownload deleted the folder.
		cacheDir.mkdirs();

		final File file = new File(cacheDir, this.updateEntity.md5);
		this.apkPath = file.getAbsolutePath();
		// Writing to a separate .tmp name keeps a partial download from sitting under the final
		// name.
		File tmpFile = new File(cacheDir, this.updateEntity.md5 + ".tmp");
		try {
			final URL apkurl = new URL(this.updateEntity.dl_url);
			connection = (HttpURLConnection) apkurl.openConnection();
			connection.setConnectTimeout(3000);
			connection.connect();
			// Byte count from the response header, or -1 when the server gives none.
			this.totalSize = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(tmpFile);
			// Chunks of 40 * 1024 = 40960 bytes; a 100000-byte APK takes at least three reads, and
			// each read posts one progress update.
			byte[] buff = new byte[40 * 1024];
			int count;
			this.downloadedSize = 0;
			while ((count = in.read(buff)) != -1) {
				out.write(buff, 0, count);
				this.downloadedSize += count;
				AppExecutor.postToMain(new ProgressUpdater(this));
			}
			out.close();
			final String downloadedMd5 = Md5Hasher.hashFile(tmpFile);
			// A null hash or any mismatch deletes the temp file and throws, so the catch path
			// marks the notification failed instead of installing.
			if (downloadedMd5 == null || !downloadedMd5.equals(this.updateEntity.md5)) {
				tmpFile.delete();
				throw new IOException("MD5 mismatch for downloaded file");
			}
			// Only a verified file gets the final name that startDownload checks for reuse.
			tmpFile.renameTo(file);
			AppExecutor.postToMain(new InstallTask(this));
		} catch (Exception e) {
			e.printStackTrace();
			this.notificationBuilder.setOngoing(false);
			this.notificationBuilder.setContentText(this.context.getString(R.string.download_error));
			this.notificationManager.notify(R.id.NtUpdateClient, notificationBuilder.build());
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			this.checking = false;
		}
	}

	/**
	 * Installs only when the file at apkPath exists, so startDownload or downloadApk must have set
	 * apkPath first.
	 */
	final void installApk() {
		final File file = new File(this.apkPath);
		if (file.exists()) {
			AppInstaller.installFromPath(this.context, this.apkPath);
		}
	}

	/**
	 * Does nothing while offline; the weak reference lets the activity be collected while the
	 * request is pending.
	 */
	public final void checkForUpdate(Activity activity) {
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		this.manualCheck = false;
		if (NetworkMonitor.getInstance().isConnected()) {
			if (!this.checking) {
				this.checking = true;
				final HttpRequest request = new HttpRequest<AppUpdateEntity>(AppUpdateEntity.class);
				request.setUrl("http://fb.vendor.example/index.php?m=inter&a=check_version&appid=14");
				request.setTag(this);
				request.setCallback(new UpdateCheckCallback(this, activityRef));
				RequestExecutor.getInstance().executeAsync(request);
			} else if (this.manualCheck) {
				Toast.makeText(this.context, R.string.check_update_waiting, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 初始化
	 */
	public final void init(Context context) {
		this.context = context;
		// Reads this app's own version; if the lookup fails, versionCode stays 0 and versionName
		// stays null.
		try {
			final PackageInfo packageInfo = this.context
					.getPackageManager().getPackageInfo(
							this.context.getPackageName(), 0);
			this.versionCode = packageInfo.versionCode;
			this.versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
