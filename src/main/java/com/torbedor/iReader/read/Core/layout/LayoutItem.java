/*
 * Base for the drawers that measure a layout unit into the renderer; it links the unit being laid
 * out with its chapter position.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.TextRenderer;

public abstract class LayoutItem
{
	public LayoutUnit location;
	public ChapterConfig owner;
	
	public abstract int measure(TextRenderer style, boolean paragraph, boolean flush);

	/**
	 * Width left after subtracting the unit's space before and after, each given in font heights;
	 * width 600, font height 20 and spaces 0.5 and 1.0 give 600 - 10 - 20 = 570.
	 */
	public final float availableWidth(TextRenderer style)
	{
		float fontHeight, spaceAfter, spaceBefore;
		fontHeight = style.getFontHeight();
		spaceBefore = this.location.getSpaceBefore() * fontHeight;
		spaceAfter	= fontHeight * this.location.getSpaceAfter();
		return style.getAvailableWidth() - spaceBefore - spaceAfter;
	}
}
