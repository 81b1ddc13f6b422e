/*
 * Adds a StyleFlags value to FlowElement: the flags' isSmall result becomes the floating flag, and
 * getStyle returns the stored flags instead of building new ones.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

class FlagFlowElement extends FlowElement
{
	protected StyleFlags flags;

	public FlagFlowElement(StyleFlags style, long offset, int count)
	{
		super(style.isSmall(), offset, count);
		this.flags = style;
	}

	@Override
	public final StyleFlags getStyle()
	{
		return this.flags;
	}
	
	@Override
	public Alignment getAlignment()
	{
		return Alignment.none;
	}
}
