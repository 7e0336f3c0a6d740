/*
 * Runs requests through RequestExecutor as the app does and checks what reaches the Callback.
 * TypedRequest must parse JSON from the stub server into a Gson type. A 404, a non-JSON body and a
 * request cancelled before it runs must fail, while a body-only HttpRequest must succeed. A gzip
 * response whose bytes arrive split must still be unpacked. The run helper records onResult values
 * and a "failed" marker from onComplete, and asserts exactly one delivery per request.
 */
package cn.garnera.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.lib.http.response.Callback;
import cn.garnera.lib.net.request.HttpRequest;
import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.net.request.TypedRequest;

import com.google.gson.reflect.TypeToken;

import market.stub.Catalogue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Cleared at the start of each run, then filled by the callback.
     */
    private final List<Object> delivered = new ArrayList<Object>();

    /** Runs the request as the app does and returns what the callback got: the data, or "failed". */
    private <T> Object run(Request<T> request, boolean cancelFirst) {
        delivered.clear();
        request.setCallback(new Callback<T>() {
            @Override
            public void onResult(T result) {
                delivered.add(result);
            }

            @Override
            public void onComplete() {
                // onComplete counts as the failure signal here. Since exactly one delivery is
                // asserted, a request that succeeds must not also call onComplete.
                delivered.add("failed");
            }
        });
        if (cancelFirst) {
            // Cancelling before executeAsync tests a request that is cancelled before it ever
            // runs.
            request.cancel();
        }
        RequestExecutor.getInstance().executeAsync(request);
        assertTrue(MarketServerRule.waitFor(() -> !delivered.isEmpty()));
        // Idling after the first delivery runs any further posted callbacks, so a second delivery
        // would be counted and fail the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        return delivered.get(0);
    }

    private static TypedRequest<ArrayList<ContentStructEntity>> contentRequest(String url) {
        TypedRequest<ArrayList<ContentStructEntity>> request = new TypedRequest<ArrayList<ContentStructEntity>>(
                new TypeToken<ArrayList<ContentStructEntity>>() {}.getType());
        request.setUrl(url);
        return request;
    }

    @Test
    public void contentStructureParsesFromTheServer() {
        // One added category makes three entries. The test expects the new one last, at index 2.
        market.server.catalogue().categories.add(new Catalogue.Category("tools", "工具", "常用"));
        @SuppressWarnings("unchecked")
        ArrayList<ContentStructEntity> list = (ArrayList<ContentStructEntity>) run(contentRequest(ApiClient.contentStructUrl()), false);
        assertEquals(3, list.size());
        assertEquals("游戏", list.get(1).title);
        // The entry at index 1 has two content items, and the second is checked by title.
        assertEquals(2, list.get(1).content.size());
        assertEquals("热门", list.get(1).content.get(1).title);
        assertEquals("工具", list.get(2).title);
    }

    @Test
    public void notFoundBadBodyAndCancelAreFailures() {
        // 404: an action the server does not know
        assertEquals("failed", run(contentRequest("http://fb.vendor.example/index.php?m=inter&a=nothing"), false));
        // 200 with an HTML page where JSON is expected
        assertEquals("failed", run(contentRequest(ApiClient.searchApps("象棋")), false));
        // a body-only request succeeds on a 2xx alone
        HttpRequest<Object> report = new HttpRequest<Object>();
        report.setUrl("http://service2.stats.example/Status.php");
        // A body-only request that succeeds delivers null, and the server records one report.
        assertNull(run(report, false));
        assertEquals(1, market.server.reports().size());
        // cancelled before it runs: a failure, and it never reaches the server
        HttpRequest<Object> cancelled = new HttpRequest<Object>();
        cancelled.setUrl("http://service2.stats.example/Status.php");
        assertEquals("failed", run(cancelled, true));
        // The count is unchanged, so the cancelled request was never sent.
        assertEquals(1, market.server.reports().size());
    }

    @Test
    public void aGzipBodyWhoseFirstChunkHasOneByteIsUnpacked() throws Exception {
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            // The body is "[7]" gzip-compressed in memory.
            out.write("[7]".getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of 0 makes the server send a chunked body of unknown length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                // One byte is written and flushed, then the rest follows 200 ms later. The
                // client's first read therefore gets only one byte of the gzip header.
                body.write(gzip.toByteArray(), 0, 1);
                body.flush();
                Thread.sleep(200);
                body.write(gzip.toByteArray(), 1, gzip.size() - 1);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
        });
        server.start();
        try {
            TypedRequest<List<Integer>> request = new TypedRequest<List<Integer>>(new TypeToken<List<Integer>>() {}.getType());
            request.setUrl("http://localhost:" + server.getAddress().getPort() + "/n");
            // The unpacked "[7]" parses to a list holding 7.
            assertEquals(List.of(7), run(request, false));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}
