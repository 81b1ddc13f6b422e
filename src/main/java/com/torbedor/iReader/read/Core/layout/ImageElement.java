/*
 * A laid-out image box of fixed width and height, drawn by its ImageDrawer into a rectangle whose
 * bottom edge sits on the given y. It does no text hit-testing, so both layout calls return null.
 * Its character index runs from zero to the owning element's character count. The image bytes are
 * read through a stream built from the drawer's native source and the ContentElement's offset, and
 * the owning layout unit answers the title, space and alignment queries.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

import com.torbedor.iReader.JNI.ByteStreamWrapper;
import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;

final class ImageElement extends LayoutElement
{
	/**
	 * Width and height go into the fields of the same name. The style must be an ImageDrawer,
	 * because draw and openStream cast to it.
	 */
	public ImageElement(ImageDrawer style, float width, float height)
	{
		this.style = style;
		this.width = width;
		this.height = height;
	}

	@Override
	public final LineHit layout(Paint style, Rect bounds, ReadDataSource source)
	{
		return null;
	}

	@Override
	public final LineHit layoutIn(Paint style, LineCursor range, ReadDataSource source)
	{
		return null;
	}
	
	@Override
	public final int findIndex(boolean before, ReadDataSource source)
	{
		// before gives the end index, which is the owner's full character count; otherwise it
		// gives the start, zero.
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
		return true;
	}

	@Override
	public final boolean isImage()
	{
		return true;
	}
	
	@Override
	public final boolean isTitle()
	{
		return this.style.location.isVisible();
	}

	@Override
	public final boolean isSpace()
	{
		return (this.style.location.getImageSrc() != null);
	}

	@Override
	public final void draw(Canvas canvas, Paint style, float x, float y)
	{
		ImageDrawer drawing = (ImageDrawer)this.style;
		// y is the bottom edge, so the box spans from y minus height up to y; with y 500 and
		// height 200 it covers 300 to 500. Coordinates are truncated to int.
		Rect bounds = new Rect(	(int)x, (int)(y - this.height), (int)(x + this.width), (int)y);
		drawing.drawImage(canvas, style, bounds);
		
		// Records the drawn top-left corner, as in TextElement.
		this.top = y - this.height;
		this.left = x;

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

	@Override
	public final InputStream openStream()
	{
		InputStream stream = null;

		ImageDrawer style = (ImageDrawer)this.style;
		// The cast requires the owner to be a ContentElement; any other LayoutUnit type raises
		// ClassCastException here, before the null check runs.
		ContentElement location = (ContentElement)this.style.location;
		if (style != null && style.source != null && location != null)
		{
			// When the drawer has no source, the method returns null.
			stream = new ByteStreamWrapper(style.source, location.getOffset());
		}
		return stream;
	}

	@Override
	public final Alignment getAlign()
	{
		return this.style.location.getAlignment();
	}
}
