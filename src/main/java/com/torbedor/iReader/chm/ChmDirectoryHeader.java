package com.torbedor.iReader.chm;

/**
 * The ITSP directory header of a CHM file.
 */
final class ChmDirectoryHeader {
	String signature;
	int version;
	int headerLength;
	int chunkSize;
	int density;
	int depth;
	int rootIndexChunk;
	int firstPmglChunk;
	int lastPmglChunk;
	int numChunks;
	int langId;
}
