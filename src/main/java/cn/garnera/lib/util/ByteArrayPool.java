package cn.garnera.lib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps recycled byte arrays, up to maxBytes in total, and hands them out again. obtain gives the
 * smallest kept array of at least the asked length, or a new one of exactly that length; once the
 * total passes maxBytes the least recently recycled arrays are dropped.
 */
public final class ByteArrayPool {
    /**
     * Lengths are never negative, so the subtraction cannot overflow.
     */
    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };
    /**
     * Kept sorted by length, shortest first, so the first fit obtain finds is the smallest.
     */
    private final List<byte[]> bySize = new ArrayList<byte[]>();
    /**
     * Oldest recycle first; eviction takes from the front.
     */
    private final List<byte[]> byAge = new LinkedList<byte[]>();
    private final int maxBytes;
    private int currentBytes;

    public ByteArrayPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized byte[] obtain(int len) {
        for (int i = 0; i < bySize.size(); i++) {
            byte[] buf = bySize.get(i);
            if (buf.length >= len) {
                // The handed-out array leaves the pool's total, and it may be longer than len.
                currentBytes -= buf.length;
                bySize.remove(i);
                byAge.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Null and arrays larger than the whole pool are ignored.
     */
    public synchronized void recycle(byte[] buf) {
        if (buf == null || buf.length > maxBytes) {
            return;
        }
        byAge.add(buf);
        int pos = Collections.binarySearch(bySize, buf, BY_SIZE);
        // On a miss binarySearch gives -(insertion point)-1: with lengths [2, 8], recycling 5
        // gives -2, so it goes in at 1.
        bySize.add(pos < 0 ? -pos - 1 : pos, buf);
        currentBytes += buf.length;
        // At worst this ends with the pool empty, since buf alone is no larger than maxBytes.
        while (currentBytes > maxBytes) {
            byte[] oldest = byAge.remove(0);
            // List.remove(Object) compares arrays by identity, so this drops that very array even
            // when others share its length.
            bySize.remove(oldest);
            currentBytes -= oldest.length;
        }
    }
}
