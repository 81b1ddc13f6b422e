package com.torbedor.iReader.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The LZXC control data: reset interval (in blocks of 0x8000 bytes) and window size.
 */
final class ChmControlData {
	int resetInterval;
	int windowSize;
	int version;

	boolean read(RandomAccessFile raf) throws IOException {
		byte[] b = new byte[24];
		if (raf.read(b, 0, 24) != 24)
			return false;
		if (b[4] != 'L' || b[5] != 'Z' || b[6] != 'X' || b[7] != 'C')
			return false;
		version = ChmUtil.getInt(b, 8);
		int interval = ChmUtil.getInt(b, 12);
		windowSize = ChmUtil.getInt(b, 16);
		if (version == 2) {
			resetInterval = interval;
			windowSize *= 0x8000;
		} else {
			resetInterval = interval / 0x8000;
		}
		if (resetInterval < 1)
			resetInterval = 1;
		return windowSize >= 0x8000 && (windowSize & (windowSize - 1)) == 0;
	}

	int getWindowSize() {
		return windowSize;
	}
}
