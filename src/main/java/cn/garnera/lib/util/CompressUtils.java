/*
 * Compresses and expands byte arrays with zlib through Deflater and Inflater, and with gzip
 * streams. compressWithLength prefixes the zlib output with the input length as a 4-byte
 * big-endian header, written by toBytes and readable by bytesToInt. decompressRange inflates raw
 * zlib data from a slice, so a length-prefixed block has to be read from offset 4. The gzip paths
 * and decompressRange print their failures and return null.
 */
package cn.garnera.lib.util;

import cn.garnera.lib.appbase.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public final class CompressUtils {

	private static byte[] deflate(byte[] data) {
		return deflate(data, data.length);
	}

	/**
	 * Example: 1000 input bytes give the header 00 00 03 E8 followed by the zlib stream. size may
	 * be smaller than data.length to compress only a prefix.
	 */
	public static byte[] compressWithLength(byte[] data, int size) {
		Deflater compressor = new Deflater();
		compressor.setInput(data, 0, size);
		compressor.finish();

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			byte[] sizeBytes = toBytes(size);
			os.write(sizeBytes, 0, sizeBytes.length);

			// The chunk buffer is sized to the input, with room to move on for an empty one.
			byte[] buf = new byte[size + 16];
			// Loops until finish() has flushed every byte, because one deflate call can fill buf
			// before the stream is complete.
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				os.write(buf, 0, count);
			}
		} finally {
			// end frees Deflater's native memory even when writing throws.
			compressor.end();
		}

		return os.toByteArray();
	}

	private static byte[] decompress(byte[] data) {
		return decompressRange(data, 0, data.length);
	}

	public static byte[] decompressRange(byte[] data, int offset, int length) {
		Inflater decompressor = new Inflater();
		decompressor.setInput(data, offset, length);

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Input ending before the stream ends is a format error, since inflate then keeps
			// returning 0 and finished() stays false.
			while (!decompressor.finished()) {
				// A new buffer the size of the compressed input is allocated on every pass; output
				// larger than that simply takes more passes.
				byte[] buf = new byte[length];
				int count = decompressor.inflate(buf);
				if (count == 0 && !decompressor.finished()
						&& (decompressor.needsInput() || decompressor.needsDictionary())) {
					throw new DataFormatException("truncated zlib data");
				}
				os.write(buf, 0, count);
			}

			return os.toByteArray();
		} catch (DataFormatException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			decompressor.end();
		}
	}

	/**
	 * Same as compressWithLength without the length header, so the output is a bare zlib stream
	 * that decompressRange can read from offset 0.
	 */
	private static byte[] deflate(byte[] data, int size) {
		Deflater compressor = new Deflater();
		compressor.setInput(data, 0, size);
		compressor.finish();

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			byte[] buf = new byte[size + 16];
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				os.write(buf, 0, count);
			}
		} finally {
			compressor.end();
		}

		return os.toByteArray();
	}

	/**
	 * Reads the gzip slice 1 KiB at a time until end of stream; any error, such as a bad gzip
	 * header, returns null.
	 */
	private static byte[] gunzip(byte[] data, int offset, int length) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data, offset, length);
		GZIPInputStream gzis = null;
		byte[] buffer = null;
		try {
			gzis = new GZIPInputStream(bis);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[AppConfig.BUFFER_1K];
			for (int n; (n = gzis.read(bytes)) != -1;) {
				baos.write(bytes, 0, n);
			}
			buffer = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IoUtils.closeQuietly(bis);
			IoUtils.closeQuietly(gzis);
		}

		return buffer;
	}

	private static byte[] compressWithLength(byte[] data) {
		return compressWithLength(data, data.length);
	}

	/**
	 * On any exception buffer stays null, and null is returned.
	 */
	private static byte[] gzipRange(byte[] data, int offset, int length) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzos = null;
		byte[] buffer = null;
		try {
			gzos = new GZIPOutputStream(bos);
			gzos.write(data, offset, length);
			// flush the remaining compressed data and trailer before reading the buffer
			gzos.finish();
			buffer = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IoUtils.closeQuietly(gzos);
			IoUtils.closeQuietly(bos);
		}
		return buffer;
	}

	/**
	 * Big-endian, most significant byte first: 1000 becomes 0x00, 0x00, 0x03, 0xE8.
	 */
	private static byte[] toBytes(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	/**
	 * Inverse of toBytes; masking each byte with 0xFF stops sign extension, so 0xE8 adds 232
	 * instead of -24.
	 */
	private static int bytesToInt(byte[] bytes) {
		return 0 + ((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

	/**
	 * Reads the same 4-byte big-endian layout as bytesToInt.
	 */
	private static int bytesToIntAlt(byte[] bytes) {
		return 0 + ((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

}
