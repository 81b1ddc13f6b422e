/*
 * A content element with layout attributes set after construction. The border's capped bit becomes
 * the break flag, and byte margins and int paddings are read back in tenths. Visibility depends
 * only on a link being set, and the label is served as the image source.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

final class StyledElement extends ContentElement
{
	private byte alignCode;
	private int paddingBottom;
	private int paddingTop;

	private byte marginTop;
	private byte marginRight;
	private byte marginBottom;
	private byte marginLeft;

	private String label;
	private String link;
	
	public StyledElement(long offset, BorderFlags style)
	{
		super(offset, style.isCapped());
	}

	public final void setAlignCode(byte alignCode)
	{
		this.alignCode = alignCode;
	}
	
	public final void setPaddingTop(int paddingTop)
	{
		this.paddingTop = paddingTop;
	}
	
	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final void setMarginTop(byte marginTop)
	{
		this.marginTop = marginTop;
	}

	public final void setPaddingBottom(int paddingBottom)
	{
		this.paddingBottom = paddingBottom;
	}
	
	public final void setLink(String link)
	{
		this.link = link;
	}

	public final void setMarginRight(byte marginRight)
	{
		this.marginRight = marginRight;
	}
	
	@Override
	public final boolean isVisible()
	{
		// Visible once setLink has been called with any non-null value, including an empty string.
		return (this.link != null);
	}
	
	public final void setMarginBottom(byte marginBottom)
	{
		this.marginBottom = marginBottom;
	}
	
	@Override
	public final String getLink()
	{
		return this.link;
	}

	public final void setMarginLeft(byte marginLeft)
	{
		this.marginLeft = marginLeft;
	}
	
	@Override
	public final String getImageSrc()
	{
		return this.label;
	}

	@Override
	public final Alignment getAlignment()
	{
		Alignment align;

		switch (this.alignCode)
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
				// Codes 0 and above 3 give no alignment; unlike AttributedElement, there is no
				// strong-bit fallback.
				align = Alignment.none;
				break;
		}
		return align;
	}
	
	@Override
	public final float getSpaceBefore()
	{
		// Bytes give a range of -12.8 to 12.7; a stored 5 yields 0.5.
		return (float)this.marginTop / 10.0f;
	}

	@Override
	public final float getSpaceAfter()
	{
		// Space after comes from marginRight, and the two paddings below come from marginBottom
		// and marginLeft.
		return (float)this.marginRight / 10.0f;
	}

	@Override
	public final float getPaddingLeft()
	{
		return (float)this.marginBottom / 10.0f;
	}
	
	@Override
	public final float getPaddingRight()
	{
		return (float)this.marginLeft / 10.0f;
	}

	@Override
	public final float getIndent2()
	{
		// The int paddings are also divided by 10, so 25 yields 2.5.
		return (float)this.paddingTop / 10.0f;
	}
	
	@Override
	public final float getSpacing()
	{
		return (float)this.paddingBottom / 10.0f;
	}
}
