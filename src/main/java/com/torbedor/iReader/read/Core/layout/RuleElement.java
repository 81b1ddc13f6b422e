/*
 * A horizontal line laid out as a fixed box. It has no text, so both hit-test calls return null,
 * and it is never breakable, an image, a title or a space. The line is drawn at the vertical
 * middle of the box.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;

/**
 * A drawn rule of size width by height; only setWidth and setHeight change them.
 */
final class RuleElement extends LayoutElement
{
	public RuleElement(LayoutItem style)
	{
		this.style = style;
	}
	
	@Override
	public final LineHit layout(Paint style, Rect bounds, ReadDataSource source)
	{
		return null;
	}

	@Override
	public final LineHit layoutIn(Paint style, LineCursor range,	ReadDataSource source)
	{
		return null;
	}
	
	@Override
	public final int findIndex(boolean before, ReadDataSource source)
	{
		// The index spans the owner's whole character count, as in ImageElement.
		if (before)
		{
			return this.style.location.getCharCount();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public final float getHeight()
	{
		return this.height;
	}

	@Override
	public final boolean isBreakable()
	{
		return false;
	}

	@Override
	public final boolean isImage()
	{
		return false;
	}
	
	@Override
	public final boolean isTitle()
	{
		return false;
	}

	@Override
	public final boolean isSpace()
	{
		return false;
	}

	@Override
	public final void draw(Canvas canvas, Paint style, float x, float y)
	{
		// y is the bottom of the box, and moving up half the height centres the line; y 100 and
		// height 10 draw at 95.
		y -= this.height / 2;
		canvas.drawLine(x, y, x + this.width, y, style);
	}

	@Override
	public final boolean isLast()
	{
		return true;
	}
	
	@Override
	public final float measureWidth()
	{
		return this.width;
	}
	
	public final void setHeight(float height)
	{
		this.height = height;
	}

	public final void setWidth(float width)
	{
		this.width = width;
	}
}
