/*
 * Extends ByteArrayOutputStream so that its backing arrays come from a ByteArrayPool and go back
 * to it. Each write grows the buffer through the pool first, so the parent class never allocates
 * its own array. close and finalize return the buffer to the pool.
 */
package cn.garnera.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;
    private static final int initialSize = 256;
    
    
    private PooledByteArrayStream( ByteArrayPool pool ){
        this(pool,initialSize);
    }
    
    public PooledByteArrayStream( ByteArrayPool pool,  int size   ){
        this.pool = pool;
  
        // The first buffer is requested with room for at least 256 bytes; asking for 100 still
        // obtains 256.
        this.buf = this.pool.obtain(Math.max(size,initialSize));
    }
    
    private void ensureCapacity( int more  ){
        int limit = this.count+more;
        byte[]newBuffer = null;
        if( limit > buf.length  ){
            // Grows to twice the needed size, e.g. 250 bytes held plus 10 more needs 260 and
            // obtains 520; the old array goes back to the pool after its bytes are copied.
            newBuffer = pool.obtain(limit*2);
            System.arraycopy(buf, 0, newBuffer, 0, count);
            pool.recycle(buf);
            buf = newBuffer;
        }
    }
    
    private byte[] getBuffer(){
        return buf;
    }
    
    @Override
    public final void close() throws IOException {
        pool.recycle(buf);
        buf = null;
        super.close();
    }
    
    @Override
    public final void finalize(){
        pool.recycle(buf);
    }

    @Override
    public final synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public final synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
    
    
    
}
