/*
 * A one-character layout unit that produces no visible content and reports a null style. Laying it
 * out runs a BreakMeasurer against the renderer's current visible and dirty state and always
 * consumes one unit.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;

final class BreakElement extends LayoutUnit
{
	public BreakElement()
	{
		super(0L);
	}

	@Override
	public final int getCharCount()
	{
		return 1;
	}

	@Override
	public final int layoutText(PageLoader source, ChapterConfig location, String text, int index)
	{
		TextRenderer style = source.layout;
		BreakMeasurer measurer = new BreakMeasurer(this, (short)location.chapterIndex, location.elementIndex);
		measurer.measure(style, style.visible, style.dirty);
		// The return value matches getCharCount, so callers advance by the same amount whether
		// they count or lay out.
		return 1;
	}

	@Override
	public final boolean isVisible()
	{
		return false;
	}

	@Override
	public final StyleFlags getStyle()
	{
		return null;
	}
}
