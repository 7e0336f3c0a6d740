/*
 * Keeps a partial wake lock held while callers have outstanding work, tracked by counting start
 * commands. start and stop send commands tagged with an id: each distinct id adds one reference,
 * and stopping that id removes it. The private new and release commands change the count without
 * an id. When the count returns to 0, the lock is released and the service stops itself.
 */
package cn.garnera.lib.appbase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import cn.garnera.lib.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class AppService extends Service {

	private static final String ACTION_NEW = "new";
	private static final String ACTION_START = "start";
	private static final String ACTION_STOP = "stop";
	private static final String ACTION_RELEASE = "release";
	private static final String EXTRA_ID = "id";

	/**
	 * References currently held; the lock is taken when this is 0 and released when it returns to
	 * 0.
	 */
	private int refCount = 0;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Ids started and not yet stopped. A repeated start with the same id is ignored, and so is a
	 * stop for an unknown id.
	 */
	private Set<String> ids = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent changes nothing; START_NOT_STICKY means the system doesn't recreate the
		// service with a null intent after killing it.
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_NEW.equals(action)) {
				aquireLock();
				refCount++;
			} else if (ACTION_START.equals(action)) {
				String id = intent.getStringExtra(EXTRA_ID);
				if (!ids.contains(id)) {
					aquireLock();
					ids.add(id);
					refCount++;
				}
			} else if (ACTION_STOP.equals(action)) {
				String id = intent.getStringExtra(EXTRA_ID);
				if (ids.contains(id)) {
					refCount--;
					ids.remove(id);
				}
			} else {
				refCount--;
			}
			// Checked after every command, so a stop for an unknown id while the count is already
			// 0 also ends the service.
			if (refCount == 0) {
				releaseLock();
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	private void aquireLock() {
		// Guarded on both fields so that all references share one lock; it runs before the
		// increment, so refCount is still 0 for the first reference.
		if (refCount == 0 && wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					AppService.class.getSimpleName());
			wakeLock.acquire();
			Logger.info(getClass().getSimpleName(), "aquireLock");
		}
	}

	private void releaseLock() {
		if (refCount == 0 && wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Logger.info(getClass().getSimpleName(), "releaseLock");
		}
	}

	private static void sendNew(Context context) {
		Intent intent = new Intent(context, AppService.class);
		intent.setAction(ACTION_NEW);
		context.startService(intent);
	}

	private static void sendRelease(Context context) {
		Intent intent = new Intent(context, AppService.class);
		intent.setAction(ACTION_RELEASE);
		context.startService(intent);
	}

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, AppService.class);
		intent.setAction(ACTION_START);
		intent.putExtra(EXTRA_ID, id);
		context.startService(intent);
	}

	public static void stop(Context context, String id) {
		Intent intent = new Intent(context, AppService.class);
		intent.setAction(ACTION_STOP);
		intent.putExtra(EXTRA_ID, id);
		context.startService(intent);
	}
}
