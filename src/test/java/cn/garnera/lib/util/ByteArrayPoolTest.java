package cn.garnera.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteArrayPoolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void handsBackTheSmallestFittingRecycledArrayWithinItsBound() {
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] small = new byte[16];
        byte[] large = new byte[64];
        pool.recycle(large);
        pool.recycle(small);
        assertSame(small, pool.obtain(10));
        assertSame(large, pool.obtain(10));
        assertEquals(10, pool.obtain(10).length);
        // past the bound the least recently recycled array goes
        byte[] older = new byte[60];
        byte[] newer = new byte[60];
        pool.recycle(older);
        pool.recycle(newer);
        assertSame(newer, pool.obtain(60));
        assertNotSame(older, pool.obtain(60));
        pool.recycle(new byte[101]);
        assertEquals(1, pool.obtain(1).length);
    }

    /** The usage report's packing: empty input finishes, and cut-off data is refused instead of hanging. */
    @Test(timeout = 10000)
    public void lengthPrefixedZlibOfNothingFinishesAndCutOffDataIsRefused() {
        byte[] empty = CompressUtils.compressWithLength(new byte[0], 0);
        assertArrayEquals(new byte[0], CompressUtils.decompressRange(empty, 4, empty.length - 4));
        byte[] report = CompressUtils.compressWithLength("{\"aid\":\"com.example.notes\"}".getBytes(), 27);
        assertNull(CompressUtils.decompressRange(report, 4, report.length - 6));
    }

    @Test
    public void diskCacheDropsTheLeastRecentlyUsedPastItsBound() throws Exception {
        DiskCache cache = new DiskCache(folder.getRoot().getPath(), 12);
        cache.put("a", new byte[] {1, 2, 3, 4, 5, 6});
        Thread.sleep(20);
        cache.put("b", new byte[6]);
        Thread.sleep(20);
        cache.get("a");
        Thread.sleep(20);
        cache.put("c", new byte[6]);
        assertNull(cache.get("b"));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, cache.get("a"));
        // a new cache on the folder counts what is there
        cache = new DiskCache(folder.getRoot().getPath(), 12);
        cache.put("d", new byte[1]);
        assertEquals(2, folder.getRoot().list().length);
    }
}
