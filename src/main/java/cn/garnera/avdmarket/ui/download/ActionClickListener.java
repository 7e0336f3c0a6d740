/*
 * Handles a tap on a download row's action button, choosing a path from the task's state. A
 * running or queued task goes to DownloadManager.pauseOrResume and the button switches to the
 * resume label. A finished download either launches the installed app or starts installation. Any
 * other task is started again. After a start or pause it calls DownloadAdapter.bindInfo, so the
 * size and status lines update without waiting for a download event.
 */
package cn.garnera.avdmarket.ui.download;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.util.AppLauncher;

/**
 * Tap handler for a row's action button.
 */
final class ActionClickListener implements View.OnClickListener {
    /**
     * The task and the row's three text views are captured when getView binds the row. getView
     * creates a new listener on every bind, so these refer to the task the row showed at that
     * bind.
     */
    final ApkTask task;
    final TextView actionView;
    final TextView sizeView;
    final TextView statusView;

	ActionClickListener(final DownloadAdapter adapter, final ApkTask task, final TextView actionView,
			final TextView sizeView, final TextView statusView) {
		this.adapter = adapter;
		this.task = task;
		this.actionView = actionView;
		this.sizeView = sizeView;
		this.statusView = statusView;
	}

	final DownloadAdapter adapter;

	@Override
	final public void onClick(final View v) {
	    if (task.isDownloading() || task.isActive()) {
	        DownloadManager.getInstance().pauseOrResume(task);
	        actionView.setText(R.string.download_action_resume);
	        actionView.setTextColor(0xFF60A7FF);
	        adapter.bindInfo(sizeView, statusView, task);
	    } else if (task.isDownloaded()) {
	        AppEntity apkInfo = task.getApkInfo();
	        if(apkInfo != null){
	            PackageInfo installedPkg = PackageMonitor.getInstance().getPackageInfo(apkInfo.getPkgName());
	            if(installedPkg != null){
	                // Open the app when the downloaded version code is not newer than the
	                // installed one, otherwise install. For example, downloaded 12 against
	                // installed 12 opens, and 13 against 12 installs. This matches the label
	                // chosen in DownloadAdapter.bindAction.
	                if(apkInfo.getVersionCode() <= installedPkg.versionCode){
	                    AppLauncher.launchApp(adapter.context,installedPkg.packageName);
	                }
	                else{
	                    AppInstaller.startInstall(adapter.context, task);
	                }
	            }
	            else{
	                AppInstaller.startInstall(adapter.context, task);
	            }
	                    
	        }
	        else{
	            AppInstaller.startInstall(adapter.context, task);
	        }
	    } 
	    else {
	        DownloadManager.getInstance().startTask(task);
	        actionView.setText(R.string.download_action_pause);
	        actionView.setTextColor(0xFF72CC36);
	        adapter.bindInfo(sizeView, statusView, task);
	    }
	}
}
