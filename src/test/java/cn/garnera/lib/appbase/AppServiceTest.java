package cn.garnera.lib.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service is created directly. The intents start and stop send land in the shadow
     * application and reach it only through deliver.
     */
    private final AppService service = Robolectric.buildService(AppService.class).create().get();
    private int startId;

    /** Hands every intent AppService.start/stop sent to the service, as the system would. */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each delivery gets a new, rising start id, as the system gives.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    @Test
    public void startsByIdHoldOneWakeLockUntilTheLastStop() {
        AppService.start(app, "a");
        deliver();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // A repeated start of "a" counts once; "b" shares the same lock.
        AppService.start(app, "a");
        AppService.start(app, "b");
        deliver();
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        // Three starts over two ids still hold the lock only once.
        assertEquals(1, shadowOf(lock).getTimesHeld());

        // "a" stopped twice: the second stop is for an unknown id and must not release b's hold.
        AppService.stop(app, "a");
        AppService.stop(app, "a");
        deliver();
        assertTrue(lock.isHeld());
        assertFalse(shadowOf(service).isStoppedBySelf());

        AppService.stop(app, "b");
        deliver();
        // Only when the last id is stopped is the lock released and the service stopped by itself.
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
