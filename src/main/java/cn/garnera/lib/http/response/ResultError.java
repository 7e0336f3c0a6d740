/*
 * Holds an error code, an optional subcode and an optional causing exception. The no-argument
 * constructor leaves code and subcode at 0 and exception null, and all three getters are private.
 */
package cn.garnera.lib.http.response;

import android.support.annotation.Nullable;

public final class ResultError {

    private int code;
    private int subcode;
    @Nullable
    private Exception exception;

    public ResultError(int code) {
        this.code = code;
    }

    private ResultError(int code, int subcode) {
        this.code = code;
        this.subcode = subcode;
    }

    public ResultError(int code, Exception exception) {
        this.code = code;
        this.subcode = 0;
        this.exception = exception;
    }

    public ResultError() {
    }

    private int getSubcode() {
        return subcode;
    }

    private int getCode() {
        return code;
    }

    @Nullable
    private Exception getException() {
        return exception;
    }
}
