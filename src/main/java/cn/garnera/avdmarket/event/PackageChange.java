/*
 * Carries one package broadcast to event subscribers: an action code posted by PackageReceiver and
 * the PackageInfo it concerns.
 */
package cn.garnera.avdmarket.event;

import android.content.pm.PackageInfo;

public final class PackageChange {
	private final int action;
	private final PackageInfo packageInfo;

	public PackageChange(int action, PackageInfo packageInfo) {
		this.action = action;
		this.packageInfo = packageInfo;
	}

	public final int getAction() {
		return this.action;
	}

	public final PackageInfo getPackageInfo() {
		return this.packageInfo;
	}
}
