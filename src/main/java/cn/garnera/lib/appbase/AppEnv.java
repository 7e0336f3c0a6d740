/*
 * Gives static access to one application Context for resources, screen metrics, package info, unit
 * conversion and manifest meta-data. init must run before any other method, since every one reads
 * appContext and would throw NullPointerException while it is null. Screen size comes from the
 * default display's metrics, while density-based conversions go through TypedValue and round to
 * the nearest pixel.
 */
package cn.garnera.lib.appbase;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import cn.garnera.lib.util.Md5Hasher;

import java.io.File;

public final class AppEnv {

	/**
	 * Set only by init and read by every method.
	 */
	private static Context appContext;

	private static String getFormattedString(int formatId, Object... args) {
		return appContext.getString(formatId, args);
	}

	private static Context getContext() {
		return appContext;
	}

	private static Resources getResources() {
		return appContext.getResources();
	}

	private static String getPackageName() {
		return appContext.getPackageName();
	}

	public static String getString(int resourceId) {
		return appContext.getString(resourceId);
	}

	public static String[] getStringArray(int resourceId) {
		return appContext.getResources().getStringArray(resourceId);
	}

	public static Drawable getDrawable(int resourceId) {
		return appContext.getResources().getDrawable(resourceId);
	}

	public static int getColor(int resourceId) {
		return appContext.getResources().getColor(resourceId);
	}

	public static int getDimensionPixelOffset(int resourceId) {
		return appContext.getResources().getDimensionPixelOffset(resourceId);
	}

	private static float getDensity() {
		return appContext.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth() {
		return getScreenSize(appContext).x;
	}

	public static int getScreenHeight() {
		return getScreenSize(appContext).y;
	}

	public static int getStatusBarHeight() {
		// Looks the framework's own dimension up by name; getIdentifier returns 0 when no such
		// resource exists, and that case yields a height of 0.
		int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? appContext.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static boolean isTablet() {
		// Masks out the screen-size bits of screenLayout and counts LARGE and XLARGE as tablet,
		// since those constants rank above SMALL and NORMAL.
		return (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Must be called before any other method; the Context stays in the static field until the next
	 * call replaces it.
	 */
	public static void init(Context context) {
		appContext = context;
	}

	public static String getVersionName() {
		String versionName = null;
		try {
			versionName = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback used only when the app's own package can't be found.
			versionName = "1.0.0";

		}
		return versionName;
	}

	public static int getVersionCode() {
		// Starts at 1, so a failed lookup still returns 1.
		int versionCode = 1;
		try {
			versionCode = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static File getCacheDir() {
		return appContext.getCacheDir();
	}

	private static File getExternalCacheDir() {
		return appContext.getExternalCacheDir();
	}

	private static AssetManager getAssets() {
		return appContext.getAssets();
	}

	public static PackageManager getPackageManager() {
		return appContext.getPackageManager();
	}

	private static ContentResolver getContentResolver() {
		return appContext.getContentResolver();
	}

	/**
	 * Fills a new DisplayMetrics from the default display and returns its pixel width and height
	 * as x and y.
	 */
	private static Point getScreenSize(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	public static int getHalfDp() {
		// Converts 0.5 dp to pixels and adds 0.5 before truncating, so it rounds to nearest: at
		// density 2.0 this is 1.0 + 0.5, giving 1; at density 3.0 it is 1.5 + 0.5 = 2.0, giving 2.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0.5f, getResources().getDisplayMetrics()) + 0.5);
	}

	private static int pxToSp(float pixel) {
		// scaledDensity includes the user's font scale; with rounding, 45 px at scaledDensity 3.0
		// gives 15.0 + 0.5, truncated to 15.
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (pixel / fontScale + 0.5f);
	}

	/**
	 * Same rounding as getHalfDp: 10 dp at density 1.5 gives 15.0 + 0.5, truncated to 15.
	 */
	public static int dpToPx(int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics()) + 0.5);
	}

	/**
	 * COMPLEX_UNIT_SP applies the font scale on top of density.
	 */
	private static int spToPx(int sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics()) + 0.5);
	}

	private static Object getSystemService(String name) {
		return appContext.getSystemService(name);
	}

	/**
	 * 获取manifest里面的meta-data
	 */
	public static String getMetaData(String key) {
		// Returns null when the application has no meta-data bundle, when the key is absent or
		// holds a non-string value, or when the package lookup fails.
		Bundle data = null;
		PackageManager packageManager;
		ApplicationInfo applicationInfo;
		try {
			packageManager = getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			if (null != applicationInfo) {
				data = applicationInfo.metaData;
			}
			if (null != data) {
				return data.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * Concatenates the telephony device ID, the SIM serial and ANDROID_ID, then hashes the result
	 * with Md5Hasher; a null from either telephony call is joined as the text "null".
	 */
	private static String getDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String androidId = Settings.Secure.getString(
				appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return Md5Hasher.hashString(telephonyManager.getDeviceId()
				+ telephonyManager.getSimSerialNumber() + androidId);
	}

	/**
	 * Hashes the bytes of the first signing certificate. Any exception, including a missing
	 * package, is printed and the initial empty string is returned.
	 */
	private static String getSignature(String packagename) {
		String signature = "";
		try {
			signature = Md5Hasher.hashBytes(appContext.getPackageManager()
					.getPackageInfo(packagename, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}

}
