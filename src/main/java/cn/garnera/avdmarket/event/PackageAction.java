/*
 * Integer codes for a package being added, replaced or removed.
 */
package cn.garnera.avdmarket.event;

/**
 * PackageChange.getAction() 的取值
 */
public final class PackageAction {
	public static final int ADDED = 1;
	public static final int REPLACED = 2;
	public static final int REMOVED = 3;

	private PackageAction() {
	}
}
