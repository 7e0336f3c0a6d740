/*
 * Runs work on a shared cached thread pool or posts it to the main thread's Handler. The
 * background helpers route through runInBackground, which hands off to the pool only when called
 * on the main thread; the reflective task classes post their results back through postToMain.
 */
package cn.garnera.lib.appbase;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutor {

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so the number of threads is
	 * not bounded.
	 */
	private static Executor executor = Executors.newCachedThreadPool();
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runInBackground(Runnable runnable) {
		// Comparing loopers tells whether the caller is on the main thread; on any other thread
		// the task runs synchronously and finishes before this method returns.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			executeOnPool(runnable);
		} else {
			runnable.run();
		}
	}

	private static void postDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	public static void executeOnPool(Runnable runnable) {
		executor.execute(runnable);
	}

	public static void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private static void removeCallbacks(Runnable runnable) {
		mainHandler.removeCallbacks(runnable);
	}

	private static <T> void executeCallback(Callback<T> callback, Object target, String name,
			Object... params) {
		executeOnPool(new ReflectTask<T>(callback, target, name, params));
	}

	private static <T> void runCallback(Callback<T> callback, Object target, String name,
			Object... params) {
		runInBackground(new ReflectTask<T>(callback, target, name, params));
	}

	private static <T> void runAsync(Object target, String methodName, Object... params) {
		runInBackground(new AsyncMethodTask<T>(target, methodName, params));
	}
}
