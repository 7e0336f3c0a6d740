/*
 * Static file helpers: take the name out of a path, delete a file or folder tree, and read or
 * write a whole file as bytes. readBytes and writeBytes catch every exception, print its stack
 * trace, and report failure as null or false instead of throwing. Both close their stream through
 * IoUtils.closeQuietly in finally, which also copes with a stream that was never opened.
 */
package cn.garnera.lib.util;

import cn.garnera.lib.appbase.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    /**
     * The part after the last '/', e.g. "/sdcard/a/b.apk" gives "b.apk".
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1, so +1 is 0 and the whole path comes back; a path
        // ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because File.delete fails on a folder that is not empty; a child's failure is ignored,
        // so only the final delete decides the result.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readAll(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // in is still null here when the FileInputStream constructor threw.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Replaces the file's contents, creating missing parent folders.
     */
    public static boolean writeBytes(String path, byte[] data) {
        OutputStream out = null;
        try {
            // getParentFile is null for a bare name like "a.apk", and then no folder is made.
            File parent = new File(path).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so a write that fails part way leaves a
            // shortened file and returns false.
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[AppConfig.BUFFER_4K];
        // read returns -1 only at the end and may fill less than the buffer, so only the first n
        // bytes are copied.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
