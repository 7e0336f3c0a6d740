/*
 * Singleton holding one DiskCache, which initCache creates in the given directory, passing 10 *
 * 1024 * 1024 = 10485760 (10 MiB).
 */
package cn.garnera.lib.monitor;

import cn.garnera.lib.util.DiskCache;

public final class DiskCacheManager {

    private static DiskCacheManager instance;
    private DiskCache cache;

    public static synchronized DiskCacheManager getInstance() {
        if (instance == null) {
            instance = new DiskCacheManager();
        }
        return instance;
    }

    /**
     * Reads the static instance, so getInstance must have run first, and this returns null until
     * initCache is called.
     */
    public static synchronized DiskCache getCache() {
        return instance.cache;
    }

    private void closeCache() {
        if (cache != null) cache.close();
    }

    public final void initCache(String dir) {
        cache = new DiskCache(dir, 10 * 1024 * 1024);
    }
}
