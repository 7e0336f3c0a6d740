/*
 * Receives the result of the version check request and decides what the user sees. A newer server
 * version opens a confirm dialog whose confirm button leads to UpdateManager.startDownload;
 * otherwise a toast appears only when the manager's manualCheck is set. Each path clears the
 * manager's checking flag, so a later check can run.
 */
package cn.garnera.avdmarket.update;

import android.app.Activity;
import android.widget.Toast;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.AppUpdateEntity;
import cn.garnera.avdmarket.ui.widget.dialog.MessageDialog;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.http.response.Callback;

import java.lang.ref.WeakReference;

final class UpdateCheckCallback implements Callback {
	final UpdateManager manager;
	/**
	 * Weak, so a pending request does not keep the activity alive; a collected activity means no
	 * dialog.
	 */
	final WeakReference activityRef;

	UpdateCheckCallback(UpdateManager manager, WeakReference ref) {
		this.manager = manager;
		this.activityRef = ref;
	}

	/**
	 * Same steps as onResult, for an entity that already has its type.
	 */
	private void showUpdateDialog(AppUpdateEntity entity) {
		this.manager.checking = false;
		this.manager.updateEntity = entity;
		if (entity.ver > this.manager.versionCode) {
			final Activity activity = (Activity) this.activityRef.get();
			if (activity != null) {
				final MessageDialog dialog = new MessageDialog(activity);
				dialog.setTitle(R.string.dialog_has_new_ver);
				dialog.setMessage(entity.content);
				final DialogConfirmListener listener = new DialogConfirmListener(this);
				dialog.setRightButton(AppEnv.getString(R.string.update_now), listener);
				dialog.setLeftButton(AppEnv.getString(R.string.update_cancel));
				dialog.show();
			}
		} else if (this.manager.manualCheck) {
			Toast.makeText(this.manager.context, R.string.check_update_newest, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onComplete() {
		// Clearing the flag lets checkForUpdate accept a new request; the failure toast shows only
		// when manualCheck is set.
		this.manager.checking = false;
		if (this.manager.manualCheck) {
			Toast.makeText(this.manager.context, R.string.check_update_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onResult(Object object) {
		AppUpdateEntity entity = (AppUpdateEntity) object;
		this.manager.checking = false;
		// Stored even when the version is not newer; startDownload reads its md5 and dl_url.
		this.manager.updateEntity = entity;
		// Compares integer version codes: server 15 against installed 14 shows the dialog, while
		// 14 against 14 does not.
		if (entity.ver > this.manager.versionCode) {
			final Activity activity = (Activity) this.activityRef.get();
			if (activity != null) {
				final MessageDialog dialog = new MessageDialog(activity);
				dialog.setTitle(R.string.dialog_has_new_ver);
				dialog.setMessage(entity.content);
				final DialogConfirmListener listener = new DialogConfirmListener(this);
				dialog.setRightButton(AppEnv.getString(R.string.update_now), listener);
				dialog.setLeftButton(AppEnv.getString(R.string.update_cancel));
				dialog.show();
			}
		} else if (this.manager.manualCheck) {
			Toast.makeText(this.manager.context, R.string.check_update_newest, Toast.LENGTH_SHORT).show();
		}
	}
}
