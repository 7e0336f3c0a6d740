package cn.garnera.lib.util;

import java.io.Closeable;

public final class IoUtils {

    /**
     * Closes and ignores any failure; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only Exception is swallowed; an Error still propagates.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
