/*
 * Renders text-selection highlights for the current page and gathers the selected text.
 * selectAtPoint picks the lines of the paragraph around one point, and selectBetween picks the
 * lines between two points. Both convert device points to layout coordinates through the reader's
 * TextRenderer, record the highlighted elements into the Picture from TextRenderer.getPicture, and
 * repaint through PageAnimation.showBackPage. A successful call leaves the device span passed to
 * the SelectionListener, the LineCursor from getHighlightBounds and the text from getText. clear
 * records an empty picture to remove the highlight.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.RectF;

import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.Core.layout.LayoutElement;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.page.PageAnimation;
import com.torbedor.iReader.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class SelectionPainter {
    protected PageLoader reader;
    protected PageAnimation pageView;
    protected Picture picture;
    /**
     * Recording canvas returned by the latest beginRecording call; it is replaced on every select
     * or highlight call.
     */
    protected Canvas canvas;
    protected int width;
    protected int height;
    protected Paint paint;
    /**
     * Start and end of the last selection in device coordinates. The same instance goes to the
     * callback, so later selections overwrite what a listener holds.
     */
    protected PointSpan selection;
    /**
     * Selected text, emptied at the start of each select call and filled line by line through
     * appendText.
     */
    protected StringBuffer text;
    /**
     * Start and end cursor configs of the last selection, taken from the first and last lines that
     * returned a hit.
     */
    protected LineCursor highlightBounds;
    protected SelectionListener callback;

    public SelectionPainter(PageLoader chapter, PageAnimation view, int width, int height) {
        this.pageView = view;
        this.reader = chapter;
        this.width = width;
        this.height = height;
        this.canvas = new Canvas();
        this.paint = new Paint();
        this.paint.setColor(1711341567);
        this.selection = new PointSpan();
        this.text = new StringBuffer();
        this.highlightBounds = new LineCursor();
    }

    /**
     * Inserts one space only when CommonUtils.isAsciiLetter accepts both the first character of
     * the new text and the last character already buffered. Text that fails either check is joined
     * directly, and nothing is inserted while the buffer is empty.
     */
    private void appendText(String str) {
        if (!(str == null || str.length() <= 0 || !CommonUtils.isAsciiLetter(str.charAt(0)) || this.text.length() <= 0 || !CommonUtils.isAsciiLetter(this.text.charAt(this.text.length() - 1)))) {
            this.text.append(" ");
        }
        this.text.append(str);
    }

    /**
     * Ends an empty recording in the shared picture and repaints, so the page shows no highlight
     * overlay.
     */
    public final void clear() {
        Picture picture = TextRenderer.getPicture();
        picture.beginRecording(0, 0);
        picture.endRecording();
        this.pageView.showBackPage();
    }

    /**
     * MagnifierDrawable calls this to paint the page under its clip.
     */
    public final void draw(Canvas canvas) {
        this.pageView.drawPage(canvas);
    }

    public final void setCallback(SelectionListener selectionListener) {
        this.callback = selectionListener;
    }

    /**
     * Converts the element's top-left and bottom-right corners with toLocalPoint and records one
     * filled rectangle. It returns false and draws nothing for a null element.
     */
    public final boolean drawHighlightRect(LayoutElement layoutElement) {
        if (layoutElement == null) {
            return false;
        }
        TextRenderer textRenderer = this.reader.layout;
        this.picture = TextRenderer.getPicture();
        this.canvas = this.picture.beginRecording(this.width, this.height);
        Point topLeft = textRenderer.toLocalPoint(new Point((int) layoutElement.left, (int) layoutElement.top));
        Point bottomRight = textRenderer.toLocalPoint(new Point((int) (layoutElement.left + layoutElement.measureWidth()), (int) (layoutElement.top + layoutElement.getHeight())));
        this.canvas.drawRect(new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y), this.paint);
        this.picture.endRecording();
        this.pageView.showBackPage();
        return true;
    }

    public final boolean selectAtPoint(PageLine pageLine, Point point) {
        TextRenderer textRenderer = this.reader.layout;
        ReadDataSource readDataSource = this.reader.pageInfo;
        Point localPoint = textRenderer.toLocalPointAt(pageLine, point);
        this.text.setLength(0);
        TextRenderer layoutRenderer = this.reader.layout;
        List list = layoutRenderer.lineConfig.paragraphs;
        List selected = new ArrayList<>();
        int x = localPoint.x;
        int y = localPoint.y;
        int paragraphStart = pageLine.startIndex;
        boolean found = false;
        int index = pageLine.startIndex;
        int lineIndex = 0;
        // Collects the lines of the paragraph under the point, bounded by paragraph starts or the page edges
        while (true) {
            if (index <= pageLine.endIndex) {
                Paragraph paragraph = (Paragraph) list.get(index);
                if (paragraph != null) {
                    // The boundary test runs before the hit test, so the line that sets found is
                    // collected only by a later boundary or by the page end.
                    if (paragraph.firstLine || index == pageLine.startIndex || index == pageLine.endIndex) {
                        if (found) {
                            for (; paragraphStart < index; paragraphStart++) {
                                selected.add((Paragraph) list.get(paragraphStart));
                            }
                            // At the page's last line, that line is added too when it continues
                            // the paragraph, or when nothing was collected yet.
                            if (index == pageLine.endIndex && (!((Paragraph) list.get(index)).firstLine || selected.size() == 0)) {
                                selected.add((Paragraph) list.get(index));
                            }
                            break;
                        }
                        // The page's last line becomes a new start only if it really begins a
                        // paragraph.
                        if (index != pageLine.endIndex || paragraph.firstLine) {
                            paragraphStart = index;
                        }
                    }
                    // x is checked against the span from getDrawX() to getDrawX() plus the line
                    // width. Once found is set, it stays set.
                    if (y < pageLine.heights[lineIndex] && x >= paragraph.getDrawX() && x <= paragraph.getDrawX() + layoutRenderer.getContentWidth()) {
                        found = true;
                    }
                }
                index++;
                lineIndex++;
                continue;
            }
            if (found) {
                // No boundary followed the hit, so every line from the paragraph start to the page
                // end is taken.
                for (; paragraphStart <= pageLine.endIndex; paragraphStart++) {
                    selected.add((Paragraph) list.get(paragraphStart));
                }
                break;
            }
            selected = null;
            break;
        }
        if (selected != null) {
            this.picture = TextRenderer.getPicture();
            this.canvas = this.picture.beginRecording(this.width, this.height);
            boolean hit = false;
            boolean first = true;
            for (int i = 0; i < selected.size(); i++) {
                Paragraph paragraph = (Paragraph) selected.get(i);
                // drawElementsFrom draws each whole line. The first hit fixes the start point and
                // start bounds, and every later hit moves only the end.
                LineHit lineHit = textRenderer.drawElementsFrom(this.canvas, paragraph, readDataSource);
                if (lineHit != null) {
                    appendText(lineHit.text);
                    if (first) {
                        first = false;
                        this.highlightBounds.set(true, lineHit.position.getConfig(true));
                        this.highlightBounds.set(false, lineHit.position.getConfig(false));
                        this.selection.start = textRenderer.toDevicePoint(lineHit.area.start);
                        this.selection.end = textRenderer.toDevicePoint(lineHit.area.end);
                    } else {
                        this.highlightBounds.set(false, lineHit.position.getConfig(false));
                        this.selection.end = textRenderer.toDevicePoint(lineHit.area.end);
                    }
                    hit = true;
                }
            }
            if (hit && this.selection != null) {
                PointSpan range = this.selection;
                if (range.start != null && range.end != null) {
                    if (this.callback != null) {
                        this.callback.onSelectionChanged(this.selection);
                    }
                    // On success the callback runs before the recording ends and the page is
                    // repainted. On failure the recording ends without a repaint.
                    this.picture.endRecording();
                    this.pageView.showBackPage();
                    return true;
                }
            }
            this.picture.endRecording();
            return false;
        }
        return false;
    }

    /**
     * Finds the first line under the start point with the same test as selectAtPoint, then the
     * last line from there whose top is at or above the end y with the end x inside its span. It
     * returns true whenever such a range exists, even if no line reports a hit. The bounds,
     * selection and callback change only when the relevant hits exist.
     */
    public final boolean selectBetween(PageLine pageLine, PointSpan pointSpan) {
        TextRenderer textRenderer = this.reader.layout;
        ReadDataSource readDataSource = this.reader.pageInfo;
        Point startPoint = textRenderer.toLocalPointAt(pageLine, pointSpan.start);
        Point endPoint = textRenderer.toLocalPointAt(pageLine, pointSpan.end);
        PointSpan localRange = new PointSpan();
        localRange.start = startPoint;
        localRange.end = endPoint;
        this.text.setLength(0);
        TextRenderer layoutRenderer = this.reader.layout;
        List list = layoutRenderer.lineConfig.paragraphs;
        int x = localRange.start.x;
        int y = localRange.start.y;
        // endIndex doubles as the scan index for the start line. If no later line matches the end
        // point, it stays equal to startIndex, so one line is selected.
        int endIndex = pageLine.startIndex;
        int lineIndex = 0;
        int startIndex;
        // First line under the start point
        while (true) {
            if (endIndex > pageLine.endIndex) {
                // The start point is on no line, so both indexes become -1 and the method returns
                // false.
                endIndex = -1;
                startIndex = -1;
                break;
            }
            Paragraph paragraph = (Paragraph) list.get(endIndex);
            if (paragraph != null && y < pageLine.heights[lineIndex] && x >= paragraph.getDrawX() && x <= paragraph.getDrawX() + layoutRenderer.getContentWidth()) {
                startIndex = endIndex;
                break;
            }
            lineIndex++;
            endIndex++;
        }
        if (startIndex != -1) {
            int endX = localRange.end.x;
            int endY = localRange.end.y;
            // Last line under the end point
            for (int index = startIndex; index <= pageLine.endIndex; index++) {
                Paragraph paragraph = (Paragraph) list.get(index);
                if (paragraph != null && (lineIndex == 0 || endY >= pageLine.heights[lineIndex - 1]) && endX >= paragraph.getDrawX() && endX <= paragraph.getDrawX() + layoutRenderer.getContentWidth()) {
                    endIndex = index;
                }
                lineIndex++;
            }
        }
        List subList;
        if (startIndex != -1 && endIndex != -1) {
            subList = list.subList(startIndex, endIndex + 1);
        } else {
            subList = null;
        }
        if (subList != null) {
            this.picture = TextRenderer.getPicture();
            this.canvas = this.picture.beginRecording(this.width, this.height);
            int size = subList.size();
            int size2 = subList.size() - 1;
            if (size > 1) {
                // The mode argument is 0 for the first of several lines, 1 for the last and 2 for
                // a single line. Middle lines are drawn whole, and with exactly two lines the
                // middle loop is skipped.
                LineHit firstHit = textRenderer.drawElements(this.canvas, (Paragraph) subList.get(0), startPoint.x, endPoint.x, 0, readDataSource);
                if (firstHit != null) {
                    appendText(firstHit.text);
                }
                for (int i = 1; i < size2; i++) {
                    LineHit middleHit = textRenderer.drawElementsFrom(this.canvas, (Paragraph) subList.get(i), readDataSource);
                    if (middleHit != null) {
                        appendText(middleHit.text);
                    }
                }
                LineHit lastHit = textRenderer.drawElements(this.canvas, (Paragraph) subList.get(size2), startPoint.x, endPoint.x, 1, readDataSource);
                if (lastHit != null) {
                    appendText(lastHit.text);
                }
                if (!(firstHit == null || lastHit == null)) {
                    this.highlightBounds.set(true, firstHit.position.getConfig(true));
                    this.highlightBounds.set(false, lastHit.position.getConfig(false));
                    this.selection.start = textRenderer.toDevicePoint(firstHit.area.start);
                    this.selection.end = textRenderer.toDevicePoint(lastHit.area.end);
                    if (this.callback != null) {
                        this.callback.onSelectionChanged(this.selection);
                    }
                }
            } else if (size == 1) {
                LineHit hit = textRenderer.drawElements(this.canvas, (Paragraph) subList.get(0), startPoint.x, endPoint.x, 2, readDataSource);
                if (hit != null) {
                    appendText(hit.text);
                    this.highlightBounds.set(true, hit.position.getConfig(true));
                    this.highlightBounds.set(false, hit.position.getConfig(false));
                    this.selection.start = textRenderer.toDevicePoint(hit.area.start);
                    this.selection.end = textRenderer.toDevicePoint(hit.area.end);
                    if (this.callback != null) {
                        this.callback.onSelectionChanged(this.selection);
                    }
                }
            }
            this.picture.endRecording();
            this.pageView.showBackPage();
            return true;
        }
        return false;
    }

    /**
     * Returns the live object, which the next selection overwrites.
     */
    public final LineCursor getHighlightBounds() {
        return this.highlightBounds;
    }

    /**
     * Text of the last select call; it is empty if that call found no line.
     */
    public final String getText() {
        return this.text.toString();
    }
}
