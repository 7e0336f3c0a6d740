/*
 * Holds shared buffer sizes in bytes and two static ByteArrayPool instances, built with 20 KiB and
 * 200 KiB when the class first loads.
 */
package cn.garnera.lib.appbase;

import cn.garnera.lib.util.ByteArrayPool;

public final class AppConfig {

	public static final int BUFFER_256 = 256;
	public static final int BUFFER_512 = 512;
	public static final int BUFFER_1K = 1024;
	public static final int BUFFER_4K = 4096;

	public static final int BUFFER_10K = 10 * 1024;

	public static final int BUFFER_20K = 20 * 1024;
	public static ByteArrayPool smallCache = new ByteArrayPool(BUFFER_20K);

	public static ByteArrayPool largeCache = new ByteArrayPool(200 * 1024);

}
