/*
 * Outcome of a request, built only through success or failure. A success carries a status code,
 * optional data and a header map, with error null. A failure carries just a ResultError, with
 * status code 0 and null data and headers.
 */
package cn.garnera.lib.http.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public final class Result<T> {
    public final int statusCode;
    @Nullable
    public final T data;
    @Nullable
    public final Map<String, String> headers;
    @Nullable
    public final ResultError error;

    private Result(int statusCode, @Nullable T data, @NonNull Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.error = null;
    }

    private Result(@NonNull ResultError error) {
        this.statusCode = 0;
        this.data = null;
        this.headers = null;
        this.error = error;
    }

    public static <T> Result<T> success(int statusCode, @Nullable T data, @NonNull Map<String, String> headers) {
        return new Result<>(statusCode, data, headers);
    }

    public static <T> Result<T> failure(@NonNull ResultError error) {
        return new Result<>(error);
    }

    /**
     * Success depends on error alone, so a successful result may still have null data.
     */
    public final boolean isSuccess() {
        return error == null;
    }
}
