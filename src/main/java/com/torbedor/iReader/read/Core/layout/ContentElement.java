/*
 * A fixed-size layout unit that lays itself out by building an ImageDrawer bound to the page's
 * native handle, and it keeps its stream offset for later reads. Every instance counts as ten
 * character units, whether it is counted or laid out. The constructor's paragraph argument becomes
 * the break flag. Spacing hooks return zero here, and StyledElement overrides them.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;

class ContentElement extends LayoutUnit
{
	protected long offset2;
	protected boolean visible;
	
	public ContentElement(long offset, boolean paragraph) 
	{
		super(offset);
		this.visible = paragraph;
		this.offset2 = offset;
	}

	@Override
	public final boolean isBreak()
	{
		return this.visible;
	}

	@Override
	public final int getCharCount()
	{
		return 10;
	}

	public final long getOffset()
	{
		return this.offset2;
	}
	
	@Override
	public final int layoutText(PageLoader source, ChapterConfig location, String text, int index)
	{
		TextRenderer style = source.layout;
		ImageDrawer drawer = new ImageDrawer(this, (short)location.chapterIndex, location.elementIndex);
		// ImageElement.openStream returns null when this source is null, so it must be set for the
		// image to be read.
		drawer.source = source.pageInfo.getNativeHandle();
		drawer.measure(style, style.visible, style.dirty);
		// Matches getCharCount, so the caller's offset advances consistently.
		return 10;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}
	
	@Override
	public final StyleFlags getStyle()
	{
		return new StyleFlags((short)2113, false);
	}

	public float getIndent2()
	{
		return 0;
	}
	
	public float getSpacing()
	{
		return 0;
	}
}
