/*
 * Keeps a live map of installed packages, keyed by package name, behind one process-wide instance.
 * register takes a snapshot from the PackageManager, then hooks PackageReceiver to add, remove and
 * replace broadcasts so the map stays current. register must run first, because the receiver reads
 * packageManager. Every read and each of the receiver's writes locks on this instance, so lookups
 * see whole updates.
 */
package cn.garnera.avdmarket.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PackageMonitor {
	private static PackageMonitor instance = new PackageMonitor();

	/**
	 * Written by register and by PackageReceiver; guard it with this object's lock.
	 */
	HashMap<String, PackageInfo> installedPackages;
	PackageManager packageManager;

	private Context context;
	private PackageReceiver receiver;

	protected PackageMonitor() {
		this.installedPackages = new HashMap<String, PackageInfo>();
	}

	public static synchronized PackageMonitor getInstance() {
		if (instance == null) {
			instance = new PackageMonitor();
		}
		return instance;
	}

	private synchronized void unregister() {
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
		}
	}

	public final synchronized void register(Context context) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		List<PackageInfo> packageInfos = this.packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			this.installedPackages.put(packageInfo.packageName, packageInfo);
		}

		this.receiver = new PackageReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		this.context.registerReceiver(this.receiver, filter);
	}

	public final synchronized boolean isInstalled(String packageName) {
		return this.installedPackages.containsKey(packageName);
	}

	public final synchronized PackageInfo getPackageInfo(String packageName) {
		return this.installedPackages.get(packageName);
	}

	public final synchronized ArrayList<PackageInfo> getInstalledPackages() {
		// Returns a copy so callers can iterate without holding the lock.
		return new ArrayList<PackageInfo>(this.installedPackages.values());
	}
}
