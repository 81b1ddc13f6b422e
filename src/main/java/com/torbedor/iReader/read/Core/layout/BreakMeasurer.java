package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.TextRenderer;

/**
 * Ends the current line at a break element.
 */
final class BreakMeasurer extends LayoutItem
{
	BreakMeasurer(LayoutUnit owner, short chapterIndex, int elementIndex)
	{
		this.location = owner;
		this.owner = new ChapterConfig();
		this.owner.chapterIndex = chapterIndex;
		this.owner.elementIndex = elementIndex;
	}

	@Override
	public final int measure(TextRenderer style, boolean paragraph, boolean flush)
	{
		style.lineConfig.endParagraph();
		style.offsetX = 0;
		return 0;
	}
}
