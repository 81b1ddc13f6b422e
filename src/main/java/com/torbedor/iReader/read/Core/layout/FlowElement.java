/*
 * A run of text laid out one line's worth at a time. It asks the data source for the next chunk,
 * advances the chapter offset and hands a TextDrawer to the renderer's measure step. When a
 * floating element starts a new element index, it also resets the renderer's pending line state,
 * tracking lastStartIndex and lastEndIndex on the renderer so that reset runs once per element.
 * getStyle builds fresh flags from the floating and wrapped state.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.TextChunk;

class FlowElement extends LayoutUnit
{
	private int count;
	private boolean floating;
	private boolean wrapped;
	
	public FlowElement(boolean floating, long offset, int count)
	{
		super(offset);
		this.count = count;
		this.floating = floating;
	}

	@Override
	public final boolean isBreak()
	{
		return this.floating;
	}

	@Override
	public final boolean isIndent()
	{
		return true;
	}

	@Override
	public final int getCharCount()
	{
		return this.count;
	}
	
	public final void setWrapped(boolean overflow)
	{
		this.wrapped = overflow;
	}

	@Override
	public int layoutText(PageLoader source, ChapterConfig location, String text, int index)
	{
		ReadDataSource pageInfo = source.pageInfo;
		TextRenderer style = source.layout;
		TextChunk result = pageInfo.getLineAtText(this, text, location.offset, index);
		int unitsUsed = result.charCount;
		short[] breakPoints = result.breakPoints;
		// The offset advances before the drawer is built, so the drawer receives the position
		// after this chunk's offset.
		location.offset += result.offset;
		
		TextDrawer drawer = new TextDrawer(this, result.text, location.offset, (short)location.chapterIndex, location.elementIndex, this.wrapped);
		if (breakPoints != null && breakPoints.length > 0)
			drawer.breakPoints = breakPoints;
		boolean flush = style.visible;
		boolean highlight = this.getStyle().isHighlight();

		// a floating block starting on a new line resets the pending line layout
		if(this.floating && location.elementIndex != style.lastStartIndex)
		{
			flush = true;

			// The previous highlighted floating element's right padding, scaled by font height,
			// becomes the line spacing only when this element directly follows it and one exists;
			// -1 means none.
			if(location.elementIndex == style.lastEndIndex + 1 && style.lastEndIndex != -1)
			{
				style.lineConfig.metrics.spacing = source.source.getLine(location.chapterIndex, style.lastEndIndex).getPaddingRight() * style.getFontHeight();
			}

			// A partly filled line is closed, so the floating block starts at x zero.
			if(style.offsetX > 0)
			{
				style.offsetX = 0;
				style.lineConfig.endParagraph();
			}

			if(highlight)
			{
				style.lineConfig.metrics.indent = this.getPaddingLeft() * style.getFontHeight();
				// Remembers this element, so the next consecutive element can pick up its right
				// padding.
				style.lastEndIndex =location.elementIndex;
			}

			style.lastStartIndex = location.elementIndex;
		}
		
		// Justified lines always flush; otherwise flush comes from the visible state or from the
		// floating reset above.
		drawer.measure(style, style.lineConfig.metrics.justify ? true :  flush, style.dirty);
		return unitsUsed;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}
	
	@Override
	public StyleFlags getStyle()
	{
		// 2048 is bit 0x800, so isSmall on the returned flags is true exactly when this element is
		// floating.
		int flags = this.floating ? 2048 : 0;
		return new StyleFlags((short)flags, this.wrapped);
	}
	
	@Override
	public final boolean isUnderline()
	{
		return true;
	}
	
	@Override
	public String getLink()
	{
		return null;
	}
}
