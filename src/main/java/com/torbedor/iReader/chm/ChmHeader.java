package com.torbedor.iReader.chm;

/**
 * The ITSF header of a CHM file.
 */
final class ChmHeader {
	String signature;
	int version;
	int headerLength;
	int timestamp;
	int langId;
	String encoding;
	long dirOffset;
	long dirLength;
	long dataOffset;
}
