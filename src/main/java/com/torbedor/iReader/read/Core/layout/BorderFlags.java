/*
 * Wraps a short bit set and answers one border property per bit test, each true when its mask bit
 * is set. isCapped tests bit 0x800, which StyledElement uses to choose its break flag.
 */
package com.torbedor.iReader.read.Core.layout;

final class BorderFlags
{
	private short flags;
	
	public BorderFlags(short flags)
	{
		this.flags = flags;
	}
	
	public final boolean isShadow()
	{
		return (this.flags & 0x8) > 0;
	}

	public final boolean isOutline()
	{
		return (this.flags & 0x10) > 0;
	}
	
	public final boolean isBorder()
	{
		return (this.flags & 0x4) > 0;
	}

	public final boolean isDashed()
	{
		return (this.flags & 0x2) > 0;
	}
	
	public final boolean isDotted()
	{
		return (this.flags & 0x1) > 0;
	}
	
	public final boolean isCapped()
	{
		return (this.flags & 0x800) > 0;
	}
}
