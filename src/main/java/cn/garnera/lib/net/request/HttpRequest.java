package cn.garnera.lib.net.request;

import com.google.gson.Gson;

import cn.garnera.lib.http.response.ErrorCode;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.http.response.ResultError;
import cn.garnera.lib.http.response.StreamResponse;
import cn.garnera.lib.net.HttpUtils;

import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Reads a JSON body into the given type with gson. Without a type the body is not read and a 2xx
 * status alone is a success with null data. A non-2xx status or an unreadable body is a failure.
 */
public class HttpRequest<T> extends Request<T> {
    private final Type type;

    public HttpRequest() {
        this(null);
    }

    public HttpRequest(Type type) {
        this.type = type;
    }

    @Override
    public Result<T> parseResponse(StreamResponse response) {
        // Checked before the type, so a typeless request still fails on a non-2xx status.
        if (response.statusCode < 200 || response.statusCode >= 300) {
            return Result.failure(new ResultError(ErrorCode.REQUEST_FAILED));
        }
        if (type == null) {
            // The body is left unread; the caller closes the stream.
            return Result.success(response.statusCode, null, response.headers);
        }
        try {
            // The charset comes from the response headers; the reader is not closed here because
            // the caller closes the stream.
            T data = new Gson().fromJson(new InputStreamReader(response.stream,
                    HttpUtils.getCharset(response.headers)), type);
            if (data == null) {
                // An empty body gives null rather than an exception.
                return Result.failure(new ResultError(ErrorCode.PARSE_FAILED));
            }
            return Result.success(response.statusCode, data, response.headers);
        } catch (Exception e) {
            // Any error while reading or mapping, an I/O error mid-body included, is reported as
            // PARSE_FAILED with its cause.
            return Result.failure(new ResultError(ErrorCode.PARSE_FAILED, e));
        }
    }
}
