package com.torbedor.iReader.read.Core.layout;

/**
 * Where the cover image of a UMD file lies: its type byte, file offset and length.
 */
final class CoverData
{
	byte type;
	int offset;
	int length;
	final UmdParser owner;

	CoverData(UmdParser owner)
	{
		this.owner = owner;
	}
}
