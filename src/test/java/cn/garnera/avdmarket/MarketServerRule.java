package cn.garnera.avdmarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import market.stub.MarketServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in market server (stubs/server) for one test on a free port, with the vendor
 * and stats hosts routed to it through http.proxyHost/http.proxyPort. Each test gets a fresh
 * EventBus: Robolectric drops the main looper's messages between tests, so a main-thread event that
 * a background thread posted as the last test ended would leave the old bus's main poster stuck.
 */
public class MarketServerRule extends ExternalResource {
    public MarketServer server;

    @Override
    protected void before() throws Throwable {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = MarketServer.start(0, new File("stubs/server/catalogue.json"));
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, at most ten seconds; returns the last answer. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }
}
