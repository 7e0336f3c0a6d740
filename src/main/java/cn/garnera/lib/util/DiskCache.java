package cn.garnera.lib.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file per key in a folder, named by the key's MD5. When the folder grows past maxBytes the
 * least recently used files are deleted. After close nothing is read or written.
 */
public final class DiskCache {
    private final File dir;
    private final long maxBytes;
    /**
     * Bytes of every file in the folder, counted at construction and then kept up by put and trim.
     */
    private long size;
    private boolean closed;

    public DiskCache(String dir, int maxBytes) {
        this.dir = new File(dir);
        this.maxBytes = maxBytes;
        this.dir.mkdirs();
        File[] files = this.dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
    }

    /**
     * The stored bytes, or null when the key is not cached.
     */
    public synchronized byte[] get(String key) {
        if (closed) {
            return null;
        }
        File file = new File(dir, Md5Hasher.hashString(key));
        if (!file.exists()) {
            return null;
        }
        // The modification time is the use time that trimming goes by.
        file.setLastModified(System.currentTimeMillis());
        return FileUtil.readBytes(file.getPath());
    }

    public synchronized void put(String key, byte[] data) {
        if (closed) {
            return;
        }
        File file = new File(dir, Md5Hasher.hashString(key));
        // Takes off an existing file's length (0 when absent), so overwriting a key counts only
        // the new data.
        size -= file.length();
        // A failed write adds nothing to the total.
        if (FileUtil.writeBytes(file.getPath(), data)) {
            size += data.length;
        }
        if (size > maxBytes) {
            trim();
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest use first, so the least recently read or written files go first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Stops as soon as the total is back under maxBytes; a file that fails to delete stays
        // counted.
        for (int i = 0; i < files.length && size > maxBytes; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                size -= length;
            }
        }
    }

    public synchronized void close() {
        closed = true;
    }
}
