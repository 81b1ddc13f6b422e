/*
 * Base for drawing laid-out reader pages: subclasses give page size, the mapping between device
 * and local points and the content drawing, while this class keeps the rows, text style and
 * content-box geometry. applyTextStyle loads the config's typeface, colour and size into the
 * static textPaint and derives the indent, font height and spacing that getElementX and
 * getElementOffset use. The draw methods run every element of a row against a horizontal range or
 * a cursor, paint a highlight or underline under each hit and merge the hits into one LineHit.
 * Paints, page bitmaps and the font-height cache are static and shared by all renderers.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torbedor.iReader.app.AppLayout;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.Class.TextPaintCache;
import com.torbedor.iReader.read.Core.layout.LayoutElement;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.Core.layout.ParagraphList;

import java.util.List;

public abstract class TextRenderer implements RenderView
{
    /**
     * Page bitmaps shared by all renderers; clearBitmaps only drops both references.
     */
    protected static Bitmap bitmapFirst = null;
    protected static Bitmap bitmapSecond = null;
    protected static Picture picture = null;

    /**
     * Walks startIndex..endIndex in order and returns the first row whose bottom, read from
     * pageLine.heights at its offset from startIndex, is greater than y and whose x range holds x.
     * The right limit is W, or W + rowX when the row starts past W: W 300 and rowX 20 accept
     * 20..300, rowX 350 accepts 350..650. Null rows still use up a heights slot; any exception is
     * printed and gives null.
     */
    private Paragraph findRowAt(PageLine pageLine, Point point)
    {
        List<Paragraph> rows = this.lineConfig.paragraphs;
        int x = point.x;
        int y = point.y;
        int W = getContentWidth();
        try
        {
            int rowY = 0;
            for (int i = pageLine.startIndex; i <= pageLine.endIndex; i++)
            {
                Paragraph row = rows.get(i);
                if (row != null)
                {
                    float rowBottom = pageLine.heights[rowY];
                    float rowX = row.getDrawX();
                    if (y < rowBottom && x >= rowX && x <= (rowX > W ? W + rowX : W))
                    {
                        return row;
                    }
                }
                rowY++;
            }
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getBitmapSecond()
    {
        return bitmapSecond;
    }

    public static Bitmap getBitmapFirst()
    {
        return bitmapFirst;
    }

    public static void clearBitmaps()
    {
        bitmapSecond = null;
        bitmapFirst = null;
    }

    /**
     * Page geometry and content drawing come from subclasses; getRowCount and getColumnCount also
     * feed getContentTop and getContentHeight.
     */
    public abstract void drawContent(Canvas canvas);

    public abstract RectF getContentBounds();

    public abstract int getColumnCount();

    public abstract int getPageHeight();

    public abstract int getPageWidth();

    public abstract int getRowCount();

    public abstract RectF getVisibleBounds();

    
	public static Picture getPicture() {
		// Created on first use and reused, so every caller draws into the same Picture.
		if (picture == null) {
			picture = new Picture();
		}
		return picture;
	}

	public float spacingBefore;
    public float spacingAfter;
    public float spacingExtra;
    public float charWidth;
    protected float paddingTop;
    protected float paddingBottom;
    protected float halfLineHeight;
    /**
     * Rows of the current page; findRowAt reads its paragraphs list by the indices held in a
     * PageLine.
     */
    public ParagraphList lineConfig;
    /**
     * Overwritten by measureFontHeight, applyTextStyle and getFontHeight, so it holds the metrics
     * of whichever paint was measured last.
     */
    public Paint.FontMetricsInt fontMetrics;
    public float offsetX;
    public float offsetY;
    public boolean dirty;
    public boolean visible;
    public boolean selected;
    public boolean pressed;
    public int lineSpacingMultiplier;
    /**
     * One cache shared by all renderers, created in the static initializer.
     */
    public static TextPaintCache cursorCache;
    protected String typefaceName;
    protected AppLayout layoutHelper;
    protected ReaderConfig config;
    /**
     * Height from getFontHeight; -1 means not measured yet. Static, so one renderer's
     * applyTextStyle resets it for all.
     */
    private static int cachedLineHeight;
    /**
     * Left null by the static initializer; it must be set before applyTextStyle or getFontHeight,
     * which read from it.
     */
    public static Paint textPaint;
    public static Paint underlinePaint;
    public static Paint highlightPaint;
    public int lastStartIndex;
    public int lastEndIndex;
    public float pageWidth;
    public float pageHeight;
    public int scrollLimit;
    public float scrollTop;

    static
    {
        TextRenderer.textPaint = null;
        TextRenderer.underlinePaint = null;
        TextRenderer.highlightPaint = null;
        TextRenderer.cursorCache = new TextPaintCache();
        TextRenderer.cachedLineHeight = -1;
    }

    public TextRenderer()
    {
        super();
        this.lineSpacingMultiplier = 1;
        this.config = new ReaderConfig();
        this.lastStartIndex = -1;
        this.lastEndIndex = -1;
    }

    /**
     * A drawX of -1 means the row has no fixed x, so x is derived from alignment. The first-line
     * indent of charWidth applies only to first lines that are neither left nor right aligned. For
     * a centred row the indent cancels out: content width 300 and row width 200 give 50. Right
     * alignment gives 300 - 200 = 100, with no indent.
     */
    public final float getElementX(Paragraph row)
    {
        float result = 0.0f;
        if (row.getDrawX() == -1.0f)
        {
            Alignment align = row.getAlignment();
            float r4f = 0.0f;
            if (!row.firstLine || align.isLeft() || align.isRight())
            {
                r4f = result;
            }
            else
            {
                r4f = charWidth;
            }
            result = result + r4f;
            if (align.isCenter())
            {
                result += (getContentWidth() - row.getWidth()) / 2.0f - r4f;
            }
            if (align.isRight())
            {
                result += getContentWidth() - row.getWidth();
            }
        }
        else
        {
            result = row.getDrawX();
        }
        return result;
    }

    /**
     * Vertical advance of a row: height plus paddingTop, plus paddingBottom when the row is a
     * first line, paragraphStart is false and the sum is positive. Height 40, paddingTop 10 and
     * paddingBottom 15 give 50, or 65 for such a first line.
     */
    public final float getElementOffset(Paragraph row, boolean paragraphStart)
    {
        float offset = row.getHeight() + paddingTop;
        return (row.firstLine && !paragraphStart && offset > 0.0f ? paddingBottom : 0.0f) + offset;
    }

    /**
     * Measures any paint from ascent to descent and stores its metrics in fontMetrics, without
     * touching the cached height.
     */
    public final int measureFontHeight(Paint paint)
    {
        fontMetrics = paint.getFontMetricsInt();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Every draw method runs hit corners through toLocalPoint before painting.
     */
    public abstract Point toDevicePoint(Point point);

    public abstract Point toLocalPoint(Point point);

    public abstract Point toLocalPointAt(PageLine pageLine, Point point);

    /**
     * type picks the horizontal range given to each element: 0 runs from x to the row's right end,
     * 1 from the row's left edge to width, any other value from x to width. Only left and right of
     * the Rect are set.
     */
    public final LineHit drawElements(Canvas canvas, Paragraph currentRow, int x, int width, int type, ReadDataSource textProvider)
    {
        if (currentRow == null)
        {
            return null;
        }
        LineHit result = null;

        float totalWidth = currentRow.getWidth();
        if (currentRow.firstLine)
        {
            totalWidth += charWidth;
        }
        int startX = (int) getElementX(currentRow);
        int endX = (int) (startX + currentRow.getWidth());
        Rect clipRect;
        if (type == 0)
        {
            clipRect = new Rect(x, 0, endX, 0);
        }
        else if (type == 1)
        {
            clipRect = new Rect(startX, 0, width, 0);
        }
        else
        {
            clipRect = new Rect(x, 0, width, 0);
        }

        for (int i = 0; i < currentRow.elements.size(); i++)
        {
            LayoutElement elem = (LayoutElement) currentRow.elements.get(i);
            LineHit hit = elem.layout(textPaint, clipRect, textProvider);
            if (hit != null)
            {
                // Both hit corners go through toLocalPoint before the highlight rectangle is
                // drawn.
                Point topLeft = toLocalPoint(hit.area.start);
                Point bottomRight = toLocalPoint(hit.area.end);
                canvas.drawRect(new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y), highlightPaint);

                // The first hit fixes the merged start and start position; later hits only move
                // the end and end position and append their text, so the result spans from the
                // first hit to the last.
                if (result == null)
                {
                	result = new LineHit();
                	result.area.start = hit.area.start;
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(true, hit.position.getConfig(true));
                    result.position.set(false, hit.position.getConfig(false));
                }
                else
                {
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(false, hit.position.getConfig(false));
                }
            }
        }
        return result;
    }

    /**
     * Same merging as drawElements, but each element finds its hit from the cursor through
     * layoutIn instead of a range.
     */
    public final LineHit drawElementsAt(Canvas canvas, Paragraph currentRow, LineCursor position, ReadDataSource textProvider)
    {
        if (currentRow == null)
        {
            return null;
        }
        LineHit result = null;

        for (int i = 0; i < currentRow.elements.size(); i++)
        {
            LayoutElement elem = (LayoutElement) currentRow.elements.get(i);
            LineHit hit = elem.layoutIn(textPaint, position, textProvider);
            if (hit != null)
            {
                Point topLeft = toLocalPoint(hit.area.start);
                Point bottomRight = toLocalPoint(hit.area.end);
                canvas.drawRect(new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y), highlightPaint);

                if (result == null)
                {
                	result = new LineHit();
                	result.area.start = hit.area.start;
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(true, hit.position.getConfig(true));
                    result.position.set(false, hit.position.getConfig(false));
                }
                else
                {
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(false, hit.position.getConfig(false));
                }
            }
        }
        return result;
    }

    /**
     * Like drawElementsAt, but draws a 3-pixel bar with the given paint along the bottom of each
     * hit, from its start x to its end x, instead of a highlight.
     */
    public final LineHit drawUnderlineAt(Canvas canvas, Paragraph line, LineCursor pos, ReadDataSource dataProvider, Paint thickness)
    {
        if (line == null)
        {
            return null;
        }
        LineHit totalBounds = null;

        for (int i = 0; i < line.elements.size(); i++)
        {
            LayoutElement elem = (LayoutElement) line.elements.get(i);
            LineHit _bounds = elem.layoutIn(textPaint, pos, dataProvider);
            if (_bounds != null)
            {
                Point a = toLocalPoint(_bounds.area.start);
                Point b = toLocalPoint(_bounds.area.end);
                canvas.drawRect(new RectF(a.x, b.y, b.x, b.y + 3), thickness);

                if (totalBounds == null)
                {
                	totalBounds = new LineHit();
                	totalBounds.area.start = _bounds.area.start;
                	totalBounds.area.end = _bounds.area.end;
                	totalBounds.text = totalBounds.text + _bounds.text;
                    totalBounds.position.set(true, _bounds.position.getConfig(true));
                    totalBounds.position.set(false, _bounds.position.getConfig(false));
                }
                else
                {
                	totalBounds.area.end = _bounds.area.end;
                	totalBounds.text = totalBounds.text + _bounds.text;
                    totalBounds.position.set(false, _bounds.position.getConfig(false));
                }
            }
        }
        return totalBounds;
    }

    /**
     * Tests elements against the row's own extent, from getElementX to that plus the row width.
     */
    public final LineHit drawElementsFrom(Canvas canvas, Paragraph row, ReadDataSource textProvider)
    {
        if (row == null)
        {
            return null;
        }
        LineHit result = null;

        int startX = (int) getElementX(row);
        int width = (int) (startX + row.getWidth());
        Rect bounds = new Rect(startX, 0, width, 0);

        for (int i = 0; i < row.elements.size(); i++)
        {
            LayoutElement elem = (LayoutElement) row.elements.get(i);
            LineHit hit = elem.layout(textPaint, bounds, textProvider);
            if (hit != null)
            {
                Point a = toLocalPoint(hit.area.start);
                Point b = toLocalPoint(hit.area.end);
                canvas.drawRect(new RectF(a.x, a.y, b.x, b.y), highlightPaint);

                if (result == null)
                {
                	result = new LineHit();
                	result.area.start = hit.area.start;
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(true, hit.position.getConfig(true));
                    result.position.set(false, hit.position.getConfig(false));
                }
                else
                {
                	result.area.end = hit.area.end;
                	result.text = result.text + hit.text;
                    result.position.set(false, hit.position.getConfig(false));
                }
            }
        }
        return result;
    }

    /**
     * Underline form of drawElementsFrom: same row-wide range, with a 3-pixel bar under each hit.
     */
    public final LineHit drawUnderlineFrom(Canvas canvas, Paragraph line, ReadDataSource dataProvider, Paint thickness)
    {
        if (line == null)
        {
            return null;
        }
        LineHit totalBounds = null;

        int startX = (int) getElementX(line);
        int width = (int) (startX + line.getWidth());
        Rect bounds = new Rect(startX, 0, width, 0);

        for (int i = 0; i < line.elements.size(); i++)
        {
            LayoutElement elem = (LayoutElement) line.elements.get(i);
            LineHit _bounds = elem.layout(textPaint, bounds, dataProvider);
            if (_bounds != null)
            {
                Point a = toLocalPoint(_bounds.area.start);
                Point b = toLocalPoint(_bounds.area.end);
                canvas.drawRect(new RectF(a.x, b.y, b.x, b.y + 3), thickness);

                if (totalBounds == null)
                {
                	totalBounds = new LineHit();
                	totalBounds.area.start = _bounds.area.start;
                	totalBounds.area.end = _bounds.area.end;
                	totalBounds.text = totalBounds.text + _bounds.text;
                    totalBounds.position.set(true, _bounds.position.getConfig(true));
                    totalBounds.position.set(false, _bounds.position.getConfig(false));
                }
                else
                {
                	totalBounds.area.end = _bounds.area.end;
                	totalBounds.text = totalBounds.text + _bounds.text;
                    totalBounds.position.set(false, _bounds.position.getConfig(false));
                }
            }
        }
        return totalBounds;
    }

    /**
     * 获取字体高度（带缓存）。
     */
    public final int getFontHeight()
    {
        // Measured once from textPaint and then served from the static cache: ascent -30 and
        // descent 8 give 38.
        if (cachedLineHeight == -1)
        {
            fontMetrics = textPaint.getFontMetricsInt();
            cachedLineHeight = fontMetrics.descent - fontMetrics.ascent;
        }
        return cachedLineHeight;
    }

    /**
     * Finds the row at the point first. Then returns the first element in list order with top <=
     * y < top + getHeight() and left <= x < left + measureWidth(), or null if none matches.
     */
    public final LayoutElement findElementAt(PageLine rowRange, Point point)
    {
        int x = point.x;
        int y = point.y;

        Paragraph row = findRowAt(rowRange, point);
        if (row != null)
        {
            for (int i = 0; i < row.elements.size(); i++)
            {
                LayoutElement elem = (LayoutElement) row.elements.get(i);
                if (elem != null && y >= elem.top && y < elem.top + elem.getHeight())
                {
                    if (x >= elem.left && x < elem.left + elem.measureWidth())
                    {
                        return elem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns to a fresh page state: no scroll offset, not dirty, visible, nothing selected or
     * pressed, both last indices at -1.
     */
    public final void resetState()
    {
        offsetX = 0.0f;
        offsetY = 0.0f;
        dirty = false;
        visible = true;
        selected = false;
        pressed = false;
        lastStartIndex = -1;
        lastEndIndex = -1;
    }

    public final float getPaddingTop()
    {
        return paddingTop;
    }

    /**
     * Content box: pageWidth 400 with left and right margins of 20 and paddings of 10 gives left
     * 30, right 370 and width 340.
     */
    public int getContentLeft()
    {
        return config.getMarginLeft() + config.getPaddingLeft();
    }

    public int getContentRight()
    {
        return (int) pageWidth - config.getMarginRight() - config.getPaddingRight();
    }

    /**
     * getRowCount() is added above the top margin and padding, and getContentHeight subtracts
     * getColumnCount() too: pageHeight 800, top 60, column count 20 and bottom margin and padding
     * of 10 each leave 700.
     */
    public int getContentTop()
    {
        return getRowCount() + config.getMarginTop() + config.getPaddingTop();
    }

    public int getContentWidth()
    {
        return getContentRight() - getContentLeft();
    }

    public int getContentHeight()
    {
        return (int) pageHeight - getContentTop() - getColumnCount() - config.getMarginBottom() - config.getPaddingBottom();
    }

    /**
     * These accessors pass content-box or page values through unchanged.
     */
    public float getAvailableWidth()
    {
        return getContentWidth();
    }

    public float remainingWidth()
    {
        return getContentWidth();
    }

    public float availableHeight()
    {
        return getContentHeight();
    }

    public int getPaddingLeft()
    {
        return getContentLeft();
    }

    public int getSideWidth()
    {
        return getContentWidth();
    }

    public int getScrollHeight()
    {
        return getContentHeight();
    }

    public int getViewWidth()
    {
        return (int) pageWidth;
    }

    public int getViewHeight()
    {
        return (int) pageHeight;
    }

    public int getScreenHeight()
    {
        return (int) pageHeight;
    }

    /**
     * Applies a new background or padding: the background helper is rebuilt, and a refresh marks
     * the layout dirty so the next pass lays it out again.
     */
    public void relayout(float left, float top, boolean refresh)
    {
        // paddingTop takes the top argument directly, replacing the value applyTextStyle derived.
        paddingTop = top;
        initLayoutHelper();
        dirty = refresh;
    }

    public final boolean isStyleReady()
    {
        return config.isShowHeader();
    }

    public final int getLineSpacing()
    {
        return lineSpacingMultiplier;
    }

    /**
     * Must run after style changes in config so indent, font height and paddings match; textPaint
     * has to be set first.
     */
    public final void applyTextStyle()
    {
        Typeface font;
        // A null family sets a null typeface on textPaint, which Android treats as the default.
        String fontFamily = config.getFontFamily();
        if (fontFamily != null)
        {
            FontManager fm = FontManager.getInstance();
            font = fm.getTypeface(fontFamily);
        }
        else
        {
            font = null;
        }

        textPaint.setTypeface(font);
        textPaint.setColor(config.getTextColor());
        textPaint.setTextSize(config.getTextSize());

        fontMetrics = textPaint.getFontMetricsInt();
        // The sample character's width, scaled by config.getLineSpacing(), becomes the first-line
        // indent used by getElementX; with "Indent first line" off there is none.
        charWidth = textPaint.measureText("\u6211") * config.getLineSpacing();
        if (!com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().firstLine)
            charWidth = 0;
        // Clearing the cache is what makes getFontHeight measure the new size; without it the
        // spacing below would use the previous font's height.
        cachedLineHeight = -1;

        int fontHeight = getFontHeight();
        // Spacing scales with the font: height 40 and paragraph spacing 0.5 give paddingTop 20,
        // and halfLineHeight is also 20.
        paddingTop = fontHeight * config.getParagraphSpacing();
        paddingBottom = fontHeight * config.getMarginRatio();
        halfLineHeight = fontHeight * 0.5f;
    }

    /**
     * Replaces any previous background helper with a new PageBackground bound to this renderer.
     */
    public final void initLayoutHelper()
    {
        layoutHelper = new PageBackground(this);
    }
}
