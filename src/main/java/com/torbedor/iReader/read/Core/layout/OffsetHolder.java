/*
 * Holds a long position and an int size, tied to an owning UmdBook.
 */
package com.torbedor.iReader.read.Core.layout;

final class OffsetHolder
{
	protected long position;
	protected int size;
	
	final UmdBook owner;
	
	OffsetHolder(UmdBook owner)
	{
		this.owner = owner;
	}
}
