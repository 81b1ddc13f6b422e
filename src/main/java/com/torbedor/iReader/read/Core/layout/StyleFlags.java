/*
 * A short bit set of text style flags, with a separate enabled flag passed in by callers; each
 * query tests a mask. Some masks cover several bits. isSmall (0x801) is true if either 0x800 or
 * 0x1 is set, so every strong style is also small. isHeading (0x7c6) overlaps the single-bit
 * checks for 0x2, 0x4, 0x40, 0x80, 0x100, 0x200 and 0x400.
 */
package com.torbedor.iReader.read.Core.layout;

final class StyleFlags
{
	private short flags;
	private boolean enabled;
	
	public StyleFlags(short flags, boolean enabled)
	{
		this.flags = flags;
		this.enabled = enabled;
	}
	
	public final boolean hasFlags0x9()
	{
		// True when either bit 0x8 or bit 0x1 is set.
		return (this.flags & 0x9) > 0;
	}

	public final boolean isEmpty()
	{
		return this.flags == 0;
	}

	public final boolean hasFlag0x10()
	{
		return (this.flags & 0x10) > 0;
	}

	public final boolean isSmall()
	{
		return (this.flags & 0x801) > 0;
	}

	public final boolean hasFlag0x20()
	{
		return (this.flags & 0x20) > 0;
	}

	public final boolean isStrong()
	{
		return (this.flags & 0x1) > 0;
	}

	public final boolean isHeading()
	{
		return (this.flags & 0x7c6) > 0;
	}

	public final boolean hasFlag0x40()
	{
		return (this.flags & 0x40) > 0;
	}

	public final boolean hasFlag0x80()
	{
		return (this.flags & 0x80) > 0;
	}

	public final boolean hasFlag0x100()
	{
		return (this.flags & 0x100) > 0;
	}

	public final boolean hasFlag0x200()
	{
		return (this.flags & 0x200) > 0;
	}

	public final boolean hasFlag0x2()
	{
		return (this.flags & 0x2) > 0;
	}

	public final boolean isHighlight()
	{
		return (this.flags & 0x4) > 0;
	}

	public final boolean hasFlag0x400()
	{
		return (this.flags & 0x400) > 0;
	}
}
