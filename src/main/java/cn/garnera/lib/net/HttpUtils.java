/*
 * Provides helpers for HTTP response headers and gzip detection: a charset lookup in Content-Type,
 * a peek at the stream for the gzip magic number that leaves the stream unchanged, and a token
 * check of Content-Encoding.
 */
package cn.garnera.lib.net;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class HttpUtils {

    public static final String ENCODING_GZIP = "gzip";

    public static String getCharset(Map<String, String> responseHeaders) {

        String contentType = responseHeaders.get("Content-Type");
        if (contentType != null) {
            // Parameters after the first ';' are scanned for the exact lowercase name charset,
            // e.g. "text/html; charset=UTF-8" yields "UTF-8"; with none found the result is
            // ISO-8859-1.
            String[] strs = contentType.split(";");
            for (int i = 1; i < strs.length; i++) {
                String[] pair = strs[i].trim().split("=");
                if (pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * Peeks at the first two bytes and pushes back what was read, so the stream position does not
     * change. A short read, as at a chunk boundary, is followed by another.
     */
    public static boolean isGzipStream( PushbackInputStream pbis    ) {
        boolean result = false;
        byte[] b = new byte[2];
        try {
            int numRead = 0;
            for (int n; numRead < 2 && (n = pbis.read(b, numRead, 2 - numRead)) > 0;) {
                numRead += n;
            }
            pbis.unread(b, 0, numRead);
            int b0 = b[0] & 0xFF;
            // The first byte is the low byte, matching how GZIP_MAGIC is defined, so a stream
            // starting 0x1f 0x8b gives 0x8b1f.
            int magic = b[1] << 8 & 0xFF00 | b0;
            result = 2 == numRead && GZIPInputStream.GZIP_MAGIC == magic;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean hasGzipEncoding(Map<String, String> responseHeaders) {
        String contentEncoding = responseHeaders.get("Content-Encoding");
        if (contentEncoding != null) {
            // Each comma-separated token must equal gzip as a whole, ignoring case.
            String[] strs = contentEncoding.split(",");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].equalsIgnoreCase(HttpUtils.ENCODING_GZIP)) {
                    return true;
                }
            }
        }
        return false;
    }
}
