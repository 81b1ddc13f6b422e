/*
 * Holds a byte buffer with its length and offset, tied to an owning UmdBook.
 */
package com.torbedor.iReader.read.Core.layout;

final class ChunkHolder
{
	protected byte[] data;
	protected int length;
	protected int offset;

	final UmdBook owner;
	
	ChunkHolder(UmdBook owner)
	{
		this.owner = owner;
	}
}
