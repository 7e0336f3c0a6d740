/*
 * Holds two shared constants, the default read and connect timeouts, each 8000.
 */
package cn.garnera.lib.net;

public final class HttpDefaults {

    public static final int readTimeout = 8000;

    public static final int connectTimeout = 8000;

}
