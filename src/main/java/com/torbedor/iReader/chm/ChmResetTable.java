package com.torbedor.iReader.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The LZXC reset table: where each compressed block starts and the uncompressed block length.
 */
final class ChmResetTable {
	long[] blockAddresses;
	long blockLength;
	long uncompressedLength;
	long compressedLength;

	boolean read(RandomAccessFile raf, int entryLength) throws IOException {
		if (entryLength < 40)
			return false;
		byte[] b = new byte[entryLength];
		if (raf.read(b, 0, entryLength) != entryLength)
			return false;
		int count = ChmUtil.getInt(b, 4);
		int entrySize = ChmUtil.getInt(b, 8);
		int tableOffset = ChmUtil.getInt(b, 12);
		uncompressedLength = ChmUtil.getLong(b, 16);
		compressedLength = ChmUtil.getLong(b, 24);
		blockLength = ChmUtil.getLong(b, 32);
		if (entrySize != 8 || count <= 0 || blockLength <= 0 || tableOffset + (long) count * 8 > entryLength)
			return false;
		blockAddresses = new long[count];
		for (int i = 0; i < count; i++)
			blockAddresses[i] = ChmUtil.getLong(b, tableOffset + i * 8);
		return true;
	}
}
