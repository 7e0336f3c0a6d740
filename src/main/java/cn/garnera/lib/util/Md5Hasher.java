/*
 * Computes MD5 digests of a file, a string or a byte array and returns them as lowercase hex; null
 * input or any failure gives an empty string.
 */
package cn.garnera.lib.util;

import cn.garnera.lib.appbase.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

    
    public static String hashFile(File file) {
        String result = "";
        InputStream is = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);

            byte[] buffer = new byte[AppConfig.BUFFER_10K];
            int read;
            while ((read = is.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }

            byte[] md5Bytes = md5.digest();

            result = toHex(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing or unreadable file, yields an empty string instead of
            // an exception, and the stream is closed in finally either way.
            result = "";
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;

    }

    public static String hashString(String string) {
        if( string == null ){
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text can hash differently where
        // that charset differs.
        return hashBytes( string.getBytes() );
    }
    
    public static String hashBytes( byte[] bytes ){
        if( bytes == null ){
            return "";
        }
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] md5Bytes = md5.digest();
            result = toHex(md5Bytes);
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] md5Bytes) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking makes the byte unsigned and the loop left-pads it to two digits, e.g. 0x0A
            // gives "0a" and -1 gives "ff"; a 16-byte digest yields 32 characters.
            String hex = Integer.toHexString(0xFF & md5Bytes[i]);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            buff.append(hex);
        }
        return buff.toString();
    }
}
