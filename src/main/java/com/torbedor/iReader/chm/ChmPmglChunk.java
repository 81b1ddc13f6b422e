package com.torbedor.iReader.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The header of a PMGL directory chunk after its "PMGL" signature.
 */
final class ChmPmglChunk {
	int freeSpace;
	int unknown;
	int prevChunk;
	int nextChunk;

	boolean read(RandomAccessFile raf) throws IOException {
		byte[] b = new byte[16];
		if (raf.read(b, 0, 16) != 16)
			return false;
		freeSpace = ChmUtil.getInt(b, 0);
		unknown = ChmUtil.getInt(b, 4);
		prevChunk = ChmUtil.getInt(b, 8);
		nextChunk = ChmUtil.getInt(b, 12);
		return freeSpace >= 0;
	}
}
