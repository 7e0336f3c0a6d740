/*
 * Applies package broadcasts to PackageMonitor's map and reposts each real change on the default
 * EventBus as a PackageChange. Added and replaced packages are looked up fresh from the
 * PackageManager, while removed ones are reported with the info the map held before removal.
 */
package cn.garnera.avdmarket.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.greenrobot.event.EventBus;
import cn.garnera.avdmarket.event.PackageAction;
import cn.garnera.avdmarket.event.PackageChange;

final class PackageReceiver extends BroadcastReceiver {
	final PackageMonitor monitor;

	PackageReceiver(PackageMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// An update comes as REMOVED and ADDED, both marked replacing, then REPLACED: only the last counts
		if (!Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			return;
		}
		// For an update of package a.b, only the final REPLACED passes the guard above, so one
		// REPLACED event with the new info is posted.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// The scheme-specific part of the package: URI is the package name.
			final String packageName = intent.getData().getSchemeSpecificPart();
			try {
				PackageInfo packageInfo = this.monitor.packageManager.getPackageInfo(packageName, 0);
				// Under the monitor's lock, which its readers hold
				synchronized (this.monitor) {
					this.monitor.installedPackages.put(packageName, packageInfo);
				}
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					EventBus.getDefault().post(new PackageChange(PackageAction.ADDED, packageInfo));
				} else {
					EventBus.getDefault().post(new PackageChange(PackageAction.REPLACED, packageInfo));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			final String packageName = intent.getData().getSchemeSpecificPart();
			PackageInfo packageInfo;
			synchronized (this.monitor) {
				// Removal takes the stored info, since the system can no longer supply it once the
				// package is uninstalled.
				packageInfo = this.monitor.installedPackages.remove(packageName);
			}
			// A package missing from the map produces no event.
			if (packageInfo != null) {
				EventBus.getDefault().post(new PackageChange(PackageAction.REMOVED, packageInfo));
			}
		}
	}
}
