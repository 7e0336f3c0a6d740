package cn.garnera.avdmarket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garnera.lib.util.CompressUtils;

import de.greenrobot.event.EventBus;

import market.stub.MarketServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
        // Clearing the static default makes the next EventBus.getDefault() build a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Port 0 lets the system pick a free port.
        server = MarketServer.start(0, new File("stubs/server/catalogue.json"));
        // Java's default http.nonProxyHosts includes localhost, so URLs on localhost, like the
        // test file servers, still go direct.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** A usage report as Status.php gets it, opened: AES-CBC with the IV after it, over length-prefixed zlib JSON. */
    public static JSONObject report(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Arrays.copyOf pads or cuts the key bytes to the 16 an AES-128 key takes; the last 16
        // body bytes are the IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("REPLACE_ME_KEY".getBytes(), 16), "AES"),
                new IvParameterSpec(body, body.length - 16, 16));
        byte[] zipped = cipher.doFinal(body, 0, body.length - 16);
        // Skips the 4-byte length prefix before inflating.
        return new JSONObject(new String(CompressUtils.decompressRange(zipped, 4, zipped.length - 4)));
    }

    /** Runs the main looper until the condition holds, at most ten seconds; returns the last answer. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs tasks posted to the main looper, where main-thread events and UI updates land;
            // the sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test.
                throw new RuntimeException(e);
            }
        }
        return true;
    }
}
