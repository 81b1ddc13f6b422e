/*
 * A drawn slice of a TextDrawer's text that also answers hit tests against the position recorded
 * by its last draw. draw paints the slice at a baseline, plainly or with justified spacing, and
 * stores top and left. After that, layout maps a horizontal pixel range to characters and layoutIn
 * maps a selection cursor to characters; each returns a LineHit with a rectangle and chapter
 * positions. Chapter offsets come from the data source measuring substrings, added to the owner's
 * base offset. setScale widens the slice and switches it to justified mode, which spreads the
 * extra width evenly between characters.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Point;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;

/**
 * Characters startIndex..endIndex of a TextDrawer, of size width by height. left and top record
 * the x and top y of the last draw, so layout and layoutIn give
 * stale or zero bounds until draw has run.
 */
final class TextElement extends LayoutElement
{
	public short endIndex;
	public boolean justified;
	public short startIndex;
	
	public TextElement(TextDrawer style, short start, short end)
	{
		this.style = style;
		this.startIndex = start;
		this.endIndex = end;
	}
	
	private final Paint resolvePaint(Paint style)
	{
		TextDrawer drawing = (TextDrawer)(this.style);
		// Uses the drawer's own text style when it has one, derived from the shared underline
		// paint and the given paint; otherwise the given paint is used unchanged.
		return (drawing.textStyle != null) ? drawing.textStyle.getPaint(TextRenderer.underlinePaint, style) : style;
	}
	
	@Override
	public final LineHit layout(Paint inlinePaint, Rect bounds, ReadDataSource source)
	{
		String text;
		LineHit result = new LineHit();
		
		// Both ends of the hit start in this element's chapter and element; the offsets are filled
		// further down.
		result.position.setChapter(true, this.style.owner.chapterIndex);
		result.position.setElement(true, this.style.owner.elementIndex);
		result.position.setChapter(false, this.style.owner.chapterIndex);
		result.position.setElement(false, this.style.owner.elementIndex);
		
		float x = this.left;
		float y = this.top;
		Paint style = this.resolvePaint(inlinePaint);
		StringBuilder debug = new StringBuilder();
		// Bounds become distances from the element's left edge, so they can be compared with
		// running character widths.
		int	leftBound = (int)(bounds.left - this.left);
		int	rightBound = (int)(bounds.right - this.left);

		FontMetricsInt styleMetrics = style.getFontMetricsInt();
		// The bottom is the top plus the full font height, descent minus ascent, because ascent is
		// negative.
		float bottom = y + (styleMetrics.descent - styleMetrics.ascent);

		float scale = 0.0f;
		TextDrawer drawing = (TextDrawer)this.style;
		text = drawing.substring(this.startIndex, this.endIndex, true);
		if (text != null && text.length() > 0)
		{
			float[] charWidths = new float[text.length()];
			int charCount = text.length();
			style.getTextWidths(text, charWidths);
			if (this.justified)
			{
				float padding = style.measureText(text);
				scale = (this.width - padding) / (charWidths.length-1);
			}
	
			// first character whose right edge passes the left bound
			int indexLeft = 1;
			// i is the right edge of character indexLeft-1. With widths 10,10,10 and leftBound 15,
			// i starts at 10, which is not past 15, so indexLeft becomes 2 and i becomes 20; that
			// stops the loop and leaves indexLeftLast at 1. If no edge passes the bound, the walk
			// ends on the last character.
			for (float i = charWidths[0]; indexLeft < charCount && !(i > leftBound); i = i + scale + charWidths[indexLeft++]);
			int indexLeftLast = indexLeft - 1;
			char charLeft = text.charAt(indexLeftLast);
	
			// first character whose right edge reaches the right bound
			int indexRight = 1;
			// This is the same walk with >=, so a right edge exactly on the bound stops there.
			for (float i = charWidths[0]; indexRight < charCount && !(i >= rightBound); i = i + scale + charWidths[indexRight++]);
			int indexRightLast = indexRight - 1;
			char charRight = text.charAt(indexRightLast);
	
			// The local indices are shifted back to positions in the drawer.
			int startIndex = this.startIndex + indexLeftLast;
			int endIndex = this.startIndex + indexRightLast;
			result.text = drawing.substring(startIndex, endIndex, true);
	
			float boundLeft = x;
			float boundRight;
			int loop = 1;
			// Summing the widths and gaps of the characters before indexLeftLast gives its left x.
			// The loop then continues from there to the right edge of indexRightLast.
			if (indexLeftLast > 0)
			{
				boundRight = boundLeft + charWidths[0];
				for (loop = 1; loop < indexLeftLast; loop++)
					boundRight = boundRight + scale + charWidths[loop];
				boundLeft = boundRight + scale;
			}
			else
				boundRight = charWidths[0] + boundLeft;
			for (; loop <= indexRightLast; loop++)
				boundRight = boundRight + scale + charWidths[loop];
			Point startPoint = new Point((int)boundLeft, (int)y);
			Point endPoint   = new Point((int)boundRight, (int)bottom);
			result.area.start	= startPoint;
			result.area.end = endPoint;
			
			// Each end's chapter offset comes from measuring the drawer text up to the skipped
			// position and adding the owner's base offset.
			String curr = drawing.substring(0, drawing.skipChars(this.startIndex, indexLeftLast), false);
			result.position.setOffset(true, source.indexOfChapter(curr) + drawing.owner.offset);
			curr = drawing.substring(0, drawing.skipChars(this.startIndex, indexRightLast), false);
			result.position.setOffset(false, drawing.owner.offset + source.indexOfChapter(curr));
		}
		else
			result = null;
		// The result is null when the slice is empty.
		return result;
	}

	@Override
	public final LineHit layoutIn(Paint inlinePaint, LineCursor selection, ReadDataSource source)
	{
		LineHit result = new LineHit();
		int leftBound = -1;
		int rightBound = -1;
		
		result.position.setChapter(true, this.style.owner.chapterIndex);
		result.position.setElement(true, this.style.owner.elementIndex);
		result.position.setChapter(false, this.style.owner.chapterIndex);
		result.position.setElement(false, this.style.owner.elementIndex);

		float x = this.left;
		float y = this.top;
		Paint style = this.resolvePaint(inlinePaint);

		FontMetricsInt styleMetrics = style.getFontMetricsInt();
		float bottom = y + (styleMetrics.descent - styleMetrics.ascent);

		TextDrawer drawing = (TextDrawer)this.style;
		// charWidths[0] below is read only when some character matched, so at least one character
		// exists by then.
		String text = drawing.substring(this.startIndex, this.endIndex, false);
		float[] charWidths = new float[text.length()];
		style.getTextWidths(text, charWidths);
		float scale = 0.0f;
		if (this.justified)
		{
			float padding = style.measureText(text);
			scale = (this.width - padding) / (charWidths.length-1);
		}

		// A probe position walks forward from this element's start offset, one character at a
		// time, so selection.contains can test each character.
		ChapterConfig config = new ChapterConfig();
		config.chapterIndex = this.style.owner.chapterIndex;
		config.elementIndex = this.style.owner.elementIndex;
		config.offset = this.findIndex(false, source);
		
		for (int loop = 0, charCount = text.length(); loop < charCount; loop++)
		{
			char theChar = text.charAt(loop);
			String theString = String.valueOf(theChar);
			// Each character adds its own measured length from the data source, so the probe can
			// move by more or less than one per character.
			config.offset += source.indexOfChapter(theString);
			
			// Matches are taken as one contiguous run: the first hit sets leftBound, later hits
			// extend rightBound, and the first miss after that ends the scan. Characters 2 to 4
			// inside the selection give leftBound 2 and rightBound 4.
			if (selection.contains(config))
			{
				rightBound = loop;
				if (leftBound == -1)
				{
					leftBound = loop;
				}
			}
			else if(leftBound != -1)
			{
				break;
			}
		}

		if(leftBound >= 0)
		{
			int startIndex = this.startIndex + leftBound;
			int endIndex = this.startIndex + rightBound;
			result.text = drawing.substring(startIndex, endIndex, true);

			float boundLeft = x;
			float boundRight;
			int loop;
			if (leftBound > 0)
			{
				boundRight = boundLeft + charWidths[0];
				for (loop = 1; loop < leftBound; loop++)
					boundRight = boundRight + scale + charWidths[loop];
				boundLeft = boundRight + scale;
			}
			else
			{
				boundRight = charWidths[0] + boundLeft;
				loop = 1;
			}
			for (; loop <= rightBound; loop++)
				boundRight = boundRight + scale + charWidths[loop];
			Point startPoint = new Point((int)boundLeft, (int)y);
			Point endPoint   = new Point((int)boundRight, (int)bottom);
			result.area.start	= startPoint;
			result.area.end = endPoint;
			
			// The position handed back is the selection itself, replacing the one built above.
			result.position = selection;
		}
		else
		{
			result = null;
		}

		return result;
	}
	
	@Override
	public final int findIndex(boolean before, ReadDataSource source)
	{
		int index = 0;
		TextDrawer drawing = (TextDrawer)this.style;
		// The offset is measured on the drawer text up to endIndex for the end, or up to
		// startIndex - 1 for the start, and each is added to the owner's base offset.
		if (before)
		{
			String curr = drawing.substring(0, this.endIndex, false);
			index = drawing.owner.offset + source.indexOfChapter(curr);
		}
		else
		{
			String curr = drawing.substring(0, this.startIndex - 1, false);
			index = drawing.owner.offset + source.indexOfChapter(curr);
		}
		return index;
	}

	@Override
	public final void draw(Canvas canvas, Paint inlineStyle, float x, float y)
	{
		Paint style = this.resolvePaint(inlineStyle);
		FontMetricsInt styleMetrics = style.getFontMetricsInt();
		// realBottom takes the ascent, which is negative, and realTop takes the descent.
		int realBottom = styleMetrics.ascent;
		int realTop = styleMetrics.descent;
		// The underline is drawn by hand across the full width at y and then turned off on the
		// paint, so the text call below does not underline again. The change stays on that paint
		// object afterwards.
		if (style.isUnderlineText())
		{
			canvas.drawLine(x, y, x + this.width, y, style);
			style.setUnderlineText(false);
		}

		TextDrawer drawing = (TextDrawer)this.style;
		// The text baseline is raised by the descent, so y marks the bottom of the descent.
		if (!this.justified)
			drawing.drawText(canvas, style, x, y - realTop, this.startIndex, this.endIndex);
		else
			drawing.drawJustifiedText(canvas, style, x, y - realTop, this.startIndex, this.endIndex, this.width);

		// top = y + ascent - descent; y 100, ascent -16 and descent 4 give 80, the y that layout
		// and layoutIn treat as the top.
		this.top = y + realBottom - realTop;
		this.left = x;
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
		return this.style.location.isVisible();
	}

	@Override
	public final boolean isSpace()
	{
		return false;
	}

	@Override
	public final boolean isLast()
	{
		return false;
	}

	public final void setHeight(float height)
	{
		this.height = height;
	}
	
	@Override
	public final float measureWidth()
	{
		return this.width;
	}
	
	@Override
	public final void setScale(float scale)
	{
		// Adds the extra width instead of replacing it, and turns on both justified drawing and
		// the gap spread in layout and layoutIn.
		this.width += scale;
		this.justified = true;
	}
	
	public final void setWidth(float width)
	{
		this.width = width;
	}
	
	@Override
	public final String getAltText()
	{
		TextDrawer drawing = (TextDrawer)this.style;
		// Takes the same slice with the true flag that layout uses for its hit text.
		String text = drawing.substring(this.startIndex, this.endIndex, true);
		return text;
	}
	
	@Override
	public final Alignment getAlign()
	{
		return this.style.location.getAlignment();
	}
}
