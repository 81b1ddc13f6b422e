/*
 * A styled run of flowing text that carries byte-coded alignment, indents, spacing and line
 * height, plus a size, color, label and text. Setters fill these fields after construction, and
 * the getters the layout code overrides read them back. Layout itself is passed unchanged to
 * FlowElement. Byte values are stored in tenths: each float getter divides by 10, so a stored 15
 * reads as 1.5. Alignment comes from alignCode and falls back on the style's strong bit when the
 * code is outside 1 to 3.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;

final class AttributedElement extends FlagFlowElement
{
	private byte alignCode;
	private byte indentRight;
	private byte indentLeft;
	private byte lineHeight;
	private byte spaceAfter;
	private byte spaceBefore;
	private int size;
	private int color;
	private String label;
	private String text;
	
	public AttributedElement(StyleFlags style, long offset, int count)
	{
		super(style, offset, count);
	}

	@Override
	public final int layoutText(PageLoader source, ChapterConfig location, String text, int index)
	{
		return super.layoutText(source, location, text, index);
	}

	public final void setAlignCode(byte alignCode)
	{
		this.alignCode = alignCode;
	}

	public final void setColor(int color)
	{
		this.color = color;
	}

	public final void setText(String text)
	{
		this.text = text;
		// Setting text also overwrites color with a fixed value, so a setColor call must come
		// after setText to take effect.
		this.color = 0xFF29447B;
	}

	public final void setLineHeight(byte lineHeight)
	{
		this.lineHeight = lineHeight;
	}
	
	public final void setSize(int size)
	{
		this.size = size;
	}
	
	public final void setLabel(String label)
	{
		this.label = label;
	}
	
	public final void setSpaceBefore(byte spaceBefore)
	{
		this.spaceBefore = spaceBefore;
	}
	
	public final void setSpaceAfter(byte spaceAfter)
	{
		this.spaceAfter = spaceAfter;
	}

	@Override
	public final boolean isVisible()
	{
		// Null and empty text both count as not visible.
		return (this.text != null && this.text.length() > 0);
	}
	
	public final void setIndentLeft(byte indentLeft)
	{
		this.indentLeft = indentLeft;
	}
	
	public final void setIndentRight(byte indentRight)
	{
		this.indentRight = indentRight;
	}
	
	@Override
	public final String getLink()
	{
		// The link is the text field, so isVisible is true exactly when getLink returns a
		// non-empty string.
		return this.text;
	}
	
	@Override
	public final String getTitle()
	{
		return this.label;
	}
	
	@Override
	public final int getIndent()
	{
		// Returns the color field, not an indent value.
		return this.color;
	}
	
	@Override
	public final int getSpan()
	{
		return this.size;
	}
	
	@Override
	public final Alignment getAlignment()
	{
		Alignment align;
		
		switch(this.alignCode)
		{
		case 1:
			align = Alignment.left;
			break;
		case 2:
			align = Alignment.right;
			break;
		case 3:
			align = Alignment.center;
			break;
		default:
			// Codes 0 and anything above 3 land here; with the strong bit (0x1) set the element is
			// centred, otherwise it has no alignment.
			align = (this.flags.isStrong() ?  Alignment.center : Alignment.none);
			break;
		}
		
		return align;
	}
	
	@Override
	public final float getFontSize()
	{
		// lineHeight is a signed byte, so the result ranges from -12.8 to 12.7; the four getters
		// below share that range.
		return (float)this.lineHeight / 10.0f;
	}
	
	@Override
	public final float getSpaceBefore()
	{
		return (float)this.spaceBefore / 10.0f;
	}
	
	@Override
	public final float getSpaceAfter()
	{
		return (float)this.spaceAfter / 10.0f;
	}
	
	@Override
	public final float getPaddingLeft()
	{
		return (float)this.indentLeft / 10.0f;
	}

	@Override
	public final float getPaddingRight()
	{
		return (float)this.indentRight / 10.0f;
	}
}
