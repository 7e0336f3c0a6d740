/*
 * Performs one HTTP exchange for a Request over HttpURLConnection and returns a Result. execute
 * sets the method, timeouts, gzip and entity headers and sends any body. It then wraps the status,
 * the single-valued headers and a possibly gunzipped body in a StreamResponse for the request to
 * parse. The connection is kept in a field that DisconnectTask also reads and clears, so cancel
 * can close it from another thread. Any exception becomes a REQUEST_FAILED result.
 */
package cn.garnera.lib.net;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.net.request.Request;
import cn.garnera.lib.http.response.ErrorCode;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.http.response.ResultError;
import cn.garnera.lib.http.response.StreamResponse;
import cn.garnera.lib.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

public final class HttpRequest<T> {
    private Request<T> request;
    /**
     * Null before execute opens it and after either execute or DisconnectTask disconnects it.
     */
    HttpURLConnection connection;

    public HttpRequest(Request<T> request) {
        this.request = request;
    }

    /**
     * Needs the connection opened by execute. The two-byte PushbackInputStream lets isGzipStream
     * peek at the magic bytes and put them back, so a body labelled gzip but not gzipped is still
     * returned whole.
     */
    private InputStream openResponseStream( Map<String, String> headers   ) throws IOException {

        InputStream input = connection.getInputStream();
        if (request.isGzipEnabled()) {

            String encodings = headers
                    .get("Content-Encoding");
            if (encodings != null && encodings.indexOf(HttpUtils.ENCODING_GZIP) >= 0) {
                PushbackInputStream pbis = new PushbackInputStream(input, 2);
                if (HttpUtils.isGzipStream(pbis)) {
                    input = new GZIPInputStream(pbis);
                } else {
                    input = pbis;
                }
            }
        }
        return input;
    }

    /**
     * Keeps only headers with exactly one value, so multi-valued ones such as Set-Cookie are left
     * out. The status line appears under a null key. Names are matched ignoring case, as HTTP
     * has them, so "Content-type" is found as "Content-Type".
     */
    private static Map<String, String> collectHeaders(HttpURLConnection uc) {
        Map<String, String> map = new TreeMap<String, String>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        for (Map.Entry<String, List<String>> entry : uc.getHeaderFields()
                .entrySet()) {
            if (entry.getValue().size() == 1) {
                map.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return map;
    }

    public final Result<T> execute() {
        Result<T> result = null;
        try {

            // A malformed URL throws here and ends as REQUEST_FAILED in the catch.
            URL url = new URL(request.getUrl());

            Logger.logCaller(request.getUrl());

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());

            // As built here the map holds no entries, so the loop adds no request properties.
            Map<String, String> headers = new HashMap<String, String>();

            Iterator<Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            if (request.isGzipEnabled()) {
                if (connection.getRequestProperty("Accept-Encoding") == null) {
                    // 没有设置Accept-Encoding属性，添加
                    connection.addRequestProperty("Accept-Encoding",
                            HttpUtils.ENCODING_GZIP);
                }
            }

            HttpEntity body = request.getEntity();

            // These properties go in before getOutputStream, since HttpURLConnection refuses new
            // request properties once that call has connected it.
            if (body != null) {
                if (body.getContentType() != null) {
                    connection.addRequestProperty(body.getContentType()
                            .getName(), body.getContentType().getValue());
                }
                if (body.getContentEncoding() != null) {
                    connection.addRequestProperty(body.getContentEncoding()
                            .getName(), body.getContentEncoding().getValue());
                }
                // The value is the entity's reported length as text, e.g. a 42-byte body gives 42.
                connection.addRequestProperty("Content-Length", ""
                        + body.getContentLength());

                connection.setDoOutput(true);
                body.writeTo(connection.getOutputStream());
            }
            connection.connect();

            connection.getContentLength();

            int responseCode = connection.getResponseCode();
            Map<String, String> responseHeaders = collectHeaders(connection);
         
            // A status of 400 or more makes getInputStream throw, so such replies become
            // REQUEST_FAILED instead of reaching parseResponse.
            InputStream input = openResponseStream(responseHeaders);
            StreamResponse streamResponse = new StreamResponse(responseCode,
                    input, responseHeaders);
            // parseResponse must read what it needs now, because the finally block disconnects as
            // soon as it returns.
            result = request.parseResponse(streamResponse);
        } catch (Exception e) {
            e.printStackTrace();
            result = Result.failure(new ResultError(ErrorCode.REQUEST_FAILED,
                    e));
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return result;
    }

    /**
     * The disconnect runs on a background thread; any exception it causes inside a running execute
     * becomes that call's REQUEST_FAILED result.
     */
    public final void cancel() {
        AppExecutor.runInBackground(new DisconnectTask(this));
    }
}
