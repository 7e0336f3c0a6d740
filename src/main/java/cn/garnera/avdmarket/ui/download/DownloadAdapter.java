/*
 * Backs the download list, where each row shows one ApkTask with its icon, name, size or version
 * line, progress bar and an action button whose label follows the task state. The adapter
 * registers itself on the default EventBus when constructed and redraws from download, update and
 * package-change events on the main thread. Progress and state events rebind the task's visible
 * row in place, while an added task is appended to items and the whole list is refreshed.
 * RemoveClickListener also edits items directly, so the adapter and its listeners share that list.
 */
package cn.garnera.avdmarket.ui.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadEvent;
import cn.garnera.avdmarket.download.DownloadEventType;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.event.PackageChange;
import cn.garnera.avdmarket.event.UpdateEvent;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.lib.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class DownloadAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * Entries are cast to ApkTask when bound, so every entry must be an ApkTask.
	 */
	protected ArrayList<DownloadTask> items;
	protected ListView listView;

	public DownloadAdapter(ListView listView, Context context, ArrayList<DownloadTask> items) {
		super();
		this.listView = listView;
		this.context = context;
		this.items = items;
		
		// From here on, events arrive through the onEventMainThread methods below until unregister
		// is called.
		EventBus.getDefault().register(this);
	}
	
	private void unregister() {
		EventBus.getDefault().unregister(this);
	}

	private static void bindProgress(ProgressBar progressBar, ApkTask task) {
		progressBar.setMax(100);
		// The percentage uses long arithmetic before the cast; 512 of 2048 bytes gives 25. A zero
		// total shows 0 instead of dividing by zero.
		progressBar.setProgress(task.getTotalBytes() == 0 ? 0 : (int) (task
				.getDownloadedBytes() * 100 / task.getTotalBytes()));
		
	    // Finished downloads hide the bar; their row shows the version and install state instead.
	    if (task.isDownloaded()) {
	    	progressBar.setVisibility(View.GONE);
	    }
	    else {
	    	progressBar.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * Writes the size/speed line into sizeView. statusView is cleared first because recycled rows
	 * keep the text of an earlier task.
	 */
	final void bindInfo(TextView sizeView, TextView statusView,
			ApkTask task) {
		statusView.setText("");
		
		AppEntity apkInfo = task.getApkInfo();

		String sizeStr = Formatter.formatShortFileSize(context,
				task.getDownloadedBytes())
				+ " / ";

		sizeStr += Formatter.formatShortFileSize(context, task.getTotalBytes());
		if (task.isDownloading()) {
			sizeStr += ", ";

			final long bytesPerSec = task.getSpeed();
			String speedStr = Formatter.formatShortFileSize(context, bytesPerSec);

			sizeStr += speedStr;
			sizeStr += ("/s");
			
		} else if (task.isActive()) {
			sizeStr += ", ";

			String waitStr = AppEnv.getString(R.string.download_state_waiting);

			sizeStr += waitStr;
			
		} 
		else if (task.isFailed()) {
			sizeStr += ", ";
			sizeStr += AppEnv.getString(R.string.download_state_failed);
		}
		else if (task.isDownloaded()) {
			// Fallback version label kept when the task carries no app metadata.
			String versionName =  "未知";
			String installState = null;
			if (apkInfo != null) {
				versionName = apkInfo.getVersionName();
				
				int serverCode = apkInfo.getVersionCode();
				
				PackageInfo localPkg = PackageMonitor.getInstance().getPackageInfo(apkInfo.getPkgName()); 
				
				// Compares the server version code with the installed package: no package means
				// not installed, a higher downloaded code (13 against 12) means an update is
				// available, otherwise it counts as installed.
				installState = localPkg != null ? (serverCode > localPkg.versionCode ? "可更新": "已安装"): "未安装";
				
				// A finished task that reports paused is labelled as installing, which overrides
				// the state chosen above.
				if (task.isPaused()){
					installState = "安装中...";
				}
			}
			else {
				installState = "无效包";
			}
			// For finished downloads the downloaded/total form is replaced by the total size
			// alone.
			sizeStr = "大小:" + Formatter.formatShortFileSize(context, task.getTotalBytes());
			statusView.setText("版本:" + versionName + " " + installState);
		} 
		else {
			// Any task not running, queued, failed or finished is shown as paused.
			sizeStr += ", ";
			sizeStr += "已暂停";
		}

		sizeView.setText(sizeStr);
		// result is not used
		statusView.getText().toString().toLowerCase().contains("textview");
		
		// The status line is visible only for finished downloads, the one case that writes text
		// into it.
		statusView.setVisibility(task.isDownloaded() ? View.VISIBLE : View.GONE);
	}

	private static void bindAction(TextView actionButton, ApkTask task) {
		final AppEntity apkInfo = task.getApkInfo();
		// Label rules mirror ActionClickListener.onClick: pause for running or queued tasks, open
		// or install for finished ones, resume otherwise.
		if (task.isDownloading() || task.isActive()) {
				actionButton.setText(R.string.download_action_pause);
				actionButton.setTextColor(0xFF72CC36);
		} else if (task.isDownloaded()) {
			actionButton.setTextColor(0xFFFF9501);
			if(apkInfo != null){
				PackageInfo installedPkg = PackageMonitor.getInstance().getPackageInfo(apkInfo.getPkgName());
				if(installedPkg != null){
					if(apkInfo.getVersionCode() <= installedPkg.versionCode){
						actionButton.setText(R.string.download_action_open);
					}
					else{
						actionButton.setText(R.string.download_action_install);
					}
				}
				else{
					actionButton.setText(R.string.download_action_install);
				}
				
			}
			else{
				actionButton.setText(R.string.download_action_install);
			}
		} 
		else {
			actionButton.setText(R.string.download_action_resume);
			actionButton.setTextColor(0xFF60A7FF);
		}
	}

	/**
	 * Finds the task's row the same way findItemView does, then rebinds size, status, action and
	 * progress in place without a full list refresh.
	 */
	private void refreshItem(DownloadTask task) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		View itemView = null;
		for (int i = first; i <= last; i++) {
			if (items.get(i) == task){
				if((i >= first) && (i <= last)){
					itemView = listView.getChildAt(i-first);
					break;
				}
			} 
		}

		if (itemView != null) {
			bindInfo(
					ViewUtils.findViewCached(itemView, R.id.size),
					ViewUtils.findViewCached(itemView, R.id.status),
					(ApkTask) task);

			bindAction(
					ViewUtils.findViewCached(itemView, R.id.action),
					(ApkTask) task);

			bindProgress(
					ViewUtils.findViewCached(itemView, R.id.progress),
					(ApkTask) task);
		}
	}

	/**
	 * Returns null when the task's row is off screen; callers then skip the update, and getView
	 * binds the row again when it scrolls back.
	 */
	private View findItemView(DownloadTask task) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		View itemView = null;
		// Only visible positions are scanned, and a match maps to a child index relative to the
		// first visible one; for example, first=5 with the task at 7 gives child 2.
		for (int i = first; i <= last; i++) {
			if (items.get(i) == task){
				if((i >= first) && (i <= last)){
					itemView = listView.getChildAt(i-first);
					break;
				}
			} 
		}

		return itemView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when none is recycled; its height comes from a dimension resource
		// and is applied as list layout params.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_item, null);
			int height = AppEnv.getDimensionPixelOffset(R.dimen.download_item_heigth);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));

		}

		final ApkTask task = (ApkTask) items.get(position);

		ImageView iconView = ViewUtils.findViewCached(
				convertView, R.id.icon);
		TextView nameView = ViewUtils.findViewCached(
				convertView, R.id.name);
		final TextView sizeView = ViewUtils.findViewCached(
				convertView, R.id.size);
		final TextView statusView = ViewUtils.findViewCached(
				convertView, R.id.status);
		
		ProgressBar progressBar = ViewUtils.findViewCached(
				convertView, R.id.progress);
		
		ImageView removeBtn = ViewUtils.findViewCached(convertView, R.id.delete_btn);
		
		final TextView actionView = ViewUtils.findViewCached(
				convertView, R.id.action);
		
		bindAction(actionView, task);

		// New listeners on every bind make a recycled row act on its current task, not the one it
		// showed before.
		actionView.setOnClickListener(new ActionClickListener(this, task, actionView, sizeView, statusView));
		removeBtn.setOnClickListener(new RemoveClickListener(this, task));
		
		AppEntity apkInfo = task.getApkInfo();
		
		int dimen = AppEnv.getDimensionPixelOffset(R.dimen.download_item_icon_default_size);
		
		// The default icon is set first so a recycled row does not keep another task's icon while
		// the new one loads.
		iconView.setImageResource(R.drawable.widget_default_icon);
		
		// Finished downloads take the icon from the file at getFilePath(); other tasks load from
		// getIconUrl().
		if(task.isDownloaded()){
			// A finished task with no app metadata keeps the default icon.
			if (apkInfo != null){
				ImageLoader.loadFile(iconView, task.getFilePath());
			}
		}
		else{
			ImageLoader.displayImage(iconView, task.getIconUrl(), dimen,dimen);
		}
		
		// The row title comes from the task tag through FileUtil.getName.
		nameView.setText(FileUtil.getName(task.getTag()));
		
		bindInfo(sizeView, statusView, task);

		bindProgress(progressBar, task);

		return convertView;
	}
	
	public void onEventMainThread(DownloadEvent event){
		final DownloadTask task = event.getTask();
		// A new task is appended to the shared list and the whole list is redrawn.
		if (event.getType() == DownloadEventType.ADDED) {
			items.add(task);
			notifyDataSetChanged();
		} 
		else if ((event.getType() == DownloadEventType.REMOVED)) {
			// Removal does not touch items; RemoveClickListener drops the entry itself before
			// cancelling, so only a redraw is needed here.
			notifyDataSetChanged();
		} 
		else if (event.getType() == DownloadEventType.COMPLETED
				|| event.getType() == DownloadEventType.PROGRESS
				|| event.getType() == DownloadEventType.STARTED
				|| event.getType() == DownloadEventType.PAUSED
				|| event.getType() == DownloadEventType.CANCELLED) {
			// State and progress changes rebind just the task's visible row, so each progress tick
			// avoids a full list refresh.
			View itemView = findItemView(task);
			if (itemView != null) {
				bindInfo(
						ViewUtils.findViewCached(itemView, R.id.size),
						ViewUtils.findViewCached(itemView, R.id.status),
						(ApkTask) task);

				bindAction(
						ViewUtils.findViewCached(itemView, R.id.action),
						(ApkTask) task);

				bindProgress(
						ViewUtils.findViewCached(itemView, R.id.progress),
						(ApkTask) task);
			}
		} 
	}
	
	/**
	 * An update or package change can switch a finished task between install, update and open, so
	 * all rows are redrawn.
	 */
	public void onEventMainThread(UpdateEvent updateEvent){
			notifyDataSetChanged();
	}
	public void onEventMainThread(PackageChange packageChange){
		notifyDataSetChanged();
	}
}
