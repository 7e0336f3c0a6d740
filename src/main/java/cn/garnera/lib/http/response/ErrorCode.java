package cn.garnera.lib.http.response;

/**
 * Codes carried by ResultError.
 */
public final class ErrorCode {

    /** The exchange failed: no connection, an I/O error or a non-2xx status. */
    public static final int REQUEST_FAILED = 1;

    /** The request was cancelled before it ran. */
    public static final int CANCELLED = 2;

    /** The body could not be read as the expected type. */
    public static final int PARSE_FAILED = 3;
}
