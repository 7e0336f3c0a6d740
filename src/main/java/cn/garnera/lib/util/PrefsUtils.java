/*
 * Reads and writes named SharedPreferences files through one Context set by init. Every call opens
 * the named file in MODE_PRIVATE. Getters read the key with a caller-supplied default. Setters
 * edit the file and save with commit, which writes to disk synchronously on the calling thread
 * before returning. toggleFlag reads, flips and writes a boolean in one call.
 */
package cn.garnera.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsUtils {

	/**
	 * Must be set by init before any other method runs, since every method dereferences it.
	 */
	private static Context context;

	/**
	 * Keeps the Context in a static field until the next call replaces it.
	 */
	public static void init(Context context) {
		PrefsUtils.context = context;
	}

	private static int getInt(String prefName, String key, int defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key,
				defaultValue);
	}

	private static float getFloat(String prefName, String key, float defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key,
				defaultValue);
	}

	public static boolean getFlag(String prefName, String key) {
		// A missing key reads as false, the same as a stored false.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	private static String getString(String prefName, String key, String defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key,
				defaultValue);
	}

	private static long getLong(String prefName, String key, long defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key,
				defaultValue);
	}

	private static Map<String, ?> getAll(String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
	}

	/**
	 * Tells a stored value apart from a default, which the getters can't do.
	 */
	private static boolean hasKey(String prefName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		return sharedPreferences.contains(key);
	}

	private static void removeKey(String prefName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		// commit blocks until the removal is written; its boolean result is not used.
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * Each setter applies one change through its own editor; getSharedPreferences returns the same
	 * instance for a given name in the process, so later reads see the change.
	 */
	private static void setInt(String prefName, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static void setFloat(String prefName, String key, float value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	private static void setString(String prefName, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private static void setLong(String prefName, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Writes true only; toggleFlag is the only method here that can store false.
	 */
	public static void setTrue(String prefName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}

	private static boolean toggleFlag(String prefName, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
		// For a missing key the default is flipped, so with defaultValue false the first call
		// stores and returns true, and the next call false.
		boolean result = !sharedPreferences.getBoolean(key, defaultValue);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, result);
		editor.commit();
		return result;
	}

}
