package com.torbedor.iReader.chm;

/**
 * Little endian numbers in CHM structures.
 */
final class ChmUtil {
	static int getShort(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
	}

	static int getInt(byte[] b, int off) {
		return getShort(b, off) | (getShort(b, off + 2) << 16);
	}

	static long getLong(byte[] b, int off) {
		return (getInt(b, off) & 0xFFFFFFFFL) | ((long) getInt(b, off + 4) << 32);
	}
}
