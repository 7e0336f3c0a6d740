/*
 * Keeps up to five spare objects for reuse. acquire takes the most recently released object or
 * creates a new one. release resets an object and keeps it only while fewer than five are stored,
 * discarding it otherwise.
 */
package cn.garnera.lib.util;

import java.util.ArrayList;

public abstract class ObjectPool<T> {

    int counter = 0;

    private ArrayList<T> pool = new ArrayList<T>(5);
    private int maxSize = 5;

    protected abstract T create();

    protected abstract void reset(T t);

    public final synchronized T acquire() {
        T t = null;
        int len = pool.size();
        if (len > 0) {
            t = pool.remove(len - 1);
        } else {
            t = create();
        }
        return t;
    }

    public final synchronized void release(T t) {
        if (pool.size() < maxSize) {
            reset(t);
            pool.add(t);
        }
    }

    private synchronized void clear() {
        pool.clear();
    }
}
