/*
 * Wraps a response body InputStream with its status code and header map. The two private
 * constructors default the status to HttpURLConnection.HTTP_OK (200), and the one without headers
 * uses an empty immutable map. The public constructor takes all three values explicitly.
 */
package cn.garnera.lib.http.response;

import android.support.annotation.NonNull;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

public final class StreamResponse {
    @NonNull
    public final InputStream stream;
    @NonNull
    public final Map<String, String> headers;
    public final int statusCode;

    private StreamResponse(@NonNull InputStream stream) {
        this(HttpURLConnection.HTTP_OK, stream, Collections.<String, String>emptyMap());
    }

    private StreamResponse(@NonNull InputStream stream, @NonNull Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, stream, headers);
    }

    public StreamResponse(int statusCode, @NonNull InputStream stream, @NonNull Map<String, String> headers) {
        this.statusCode = statusCode;
        this.stream = stream;
        this.headers = headers;
    }
}
