/*
 * Tracks one page's window over the renderer's paragraph list as startIndex..endIndex. A
 * LineCursor holds two chapter/element/offset positions, selected by true and false. layoutForward
 * and layoutBackward sum paragraph heights from getElementOffset against getContentHeight to
 * choose the window, and ask the PageLoader to load more text at most once when the list runs out.
 * fillLine rebuilds the window from the cursor after fillForward. Each successful layout records
 * lineConfig.position in anchor, and copyFrom duplicates the whole state so one page can be
 * derived from another.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.RenderArea;
import com.torbedor.iReader.read.Core.layout.LayoutElement;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;
import com.torbedor.iReader.read.Core.layout.Paragraph;

import java.util.ArrayList;

public final class PageLine {
    public int startIndex;
    public int endIndex;
    public float offsetX;
    public float offsetY;
    /**
     * Renderer's lineConfig.position, captured by updateAnchor whenever a layout or fill succeeds.
     */
    public long anchor;
    public ArrayList lines;
    /**
     * heights, starts, ends and widths share a fixed capacity of 200 entries; copyFrom always
     * copies all 200.
     */
    public float[] heights;
    public int[] starts;
    public int[] ends;
    public int[] widths;
    /**
     * Two positions in one LineCursor, chosen by a boolean flag; fillLine copies the true side
     * into the false side before filling.
     */
    public LineCursor state;
    public RenderArea area;
    private boolean complete;

    public PageLine() {
        this.heights = new float[200];
        this.starts = new int[200];
        this.ends = new int[200];
        this.widths = new int[200];
        this.state = new LineCursor();
        this.area = new RenderArea();
    }

    /**
     * True unless the true-side element index and offset are both zero; the chapter index is not
     * checked.
     */
    private final boolean hasColumnSpace() {
        int column = this.state.getOffset(true);
        return this.state.getElement(true) > 0 || column > 0;
    }

    private boolean canAddLine(PageLoader pageLoader) {
        boolean result = true;
        int column = this.state.getOffset(false);
        int row = this.state.getChapter(false);
        int line = this.state.getElement(false);
        if (pageLoader.source.getLineHeight(row) <= line + 1) {
            LayoutUnit layoutUnit = pageLoader.source.getLine(row, line);
            if (layoutUnit == null) {
                result = false;
            } else {
                int nextColumn = column + 1;
                if (layoutUnit.getCharCount() <= nextColumn) {
                    result = false;
                }
            }
        }
        return result;
    }

    private void updateAnchor(PageLoader pageLoader) {
        this.anchor = pageLoader.layout.lineConfig.position;
    }

    /**
     * Copies the indices, both cursor positions, the area bounds and all 200 entries of each
     * per-line array into this object's own cursor, area and arrays; lines is not copied.
     */
    public final void copyFrom(PageLine pageLine) {
        this.anchor = pageLine.anchor;
        this.startIndex = pageLine.startIndex;
        this.endIndex = pageLine.endIndex;
        this.offsetX = pageLine.offsetX;
        this.offsetY = pageLine.offsetY;
        this.state.setChapter(true, pageLine.state.getChapter(true));
        this.state.setChapter(false, pageLine.state.getChapter(false));
        this.state.setElement(true, pageLine.state.getElement(true));
        this.state.setElement(false, pageLine.state.getElement(false));
        this.state.setOffset(true, pageLine.state.getOffset(true));
        this.state.setOffset(false, pageLine.state.getOffset(false));
        this.area.left = pageLine.area.left;
        this.area.top = pageLine.area.top;
        this.area.right = pageLine.area.right;
        this.area.bottom = pageLine.area.bottom;
        this.complete = pageLine.complete;
        System.arraycopy(pageLine.heights, 0, this.heights, 0, 200);
        System.arraycopy(pageLine.starts, 0, this.starts, 0, 200);
        System.arraycopy(pageLine.ends, 0, this.ends, 0, 200);
        System.arraycopy(pageLine.widths, 0, this.widths, 0, 200);
    }

    /**
     * False only when startIndex is 0 and hasColumnSpace finds the true-side position at element
     * 0, offset 0.
     */
    public final boolean hasContent() {
        boolean result;
        if (this.startIndex > 0) {
            result = true;
        } else {
            result = this.hasColumnSpace();
        }
        return result;
    }

    /**
     * True while paragraphs exist past endIndex; at the last paragraph it falls back to canAddLine
     * on the cursor.
     */
    public final boolean canFillMore(PageLoader pageLoader) {
        boolean result;
        if (pageLoader.layout.lineConfig.paragraphs.size() > this.endIndex + 1) {
            result = true;
        } else {
            result = this.canAddLine(pageLoader);
        }
        return result;
    }

    /**
     * Chooses the startIndex for a page that ends before the current startIndex. It walks
     * paragraphs backwards, summing getElementOffset(paragraph, false) until the content height is
     * exceeded, and counts a null paragraph as zero height. Returns true once a start is found;
     * otherwise returns the result of fillLine from the beginning.
     */
    public final boolean layoutBackward(PageLoader pageLoader, boolean allowLoad) {
        boolean found;
        while (true) {
            TextRenderer textRenderer = pageLoader.layout;
            ArrayList paragraphs = textRenderer.lineConfig.paragraphs;
            int index = this.startIndex - 1;
            int height = textRenderer.getContentHeight();
            int half = height / 2;
            found = false;
            switch (textRenderer.getLineSpacing()) {
                case 2: {
                    // the page height is measured in two halves
                    boolean firstHalf = true;
                    float total = 0.0f;
                    for (; index >= 0; index--) {
                        Paragraph paragraph = (Paragraph) paragraphs.get(index);
                        float size;
                        if (paragraph == null) {
                            size = 0.0f;
                        } else {
                            size = textRenderer.getElementOffset(paragraph, false);
                        }
                        float sum = total + size;
                        // On crossing half the height, if the overflow exceeds size minus
                        // getElementOffset(paragraph, true), the total is reset to exactly half
                        // before this paragraph's size is added. Otherwise firstHalf stays set,
                        // and the next paragraph is tested against half again.
                        if (firstHalf && sum > half) {
                            if (!(sum - half <= size - textRenderer.getElementOffset(paragraph, true))) {
                                firstHalf = false;
                                total = half;
                            }
                        } else if (!firstHalf && sum > height) {
                            if (sum - height <= size - textRenderer.getElementOffset(paragraph, true)) {
                                this.startIndex = index;
                            } else {
                                this.startIndex = index + 1;
                            }
                            found = true;
                            break;
                        }
                        total += size;
                    }
                    break;
                }
                default: {
                    float total = 0.0f;
                    for (; index >= 0; index--) {
                        Paragraph paragraph = (Paragraph) paragraphs.get(index);
                        float size;
                        if (paragraph == null) {
                            size = 0.0f;
                        } else {
                            size = textRenderer.getElementOffset(paragraph, false);
                        }
                        float sum = total + size;
                        if (sum > height) {
                            // The overflowing paragraph is kept when the overflow fits within size
                            // minus getElementOffset(paragraph, true). Example: height 1000, total
                            // 950 and size 80 give an overflow of 30; with a true offset of 40 the
                            // limit is 40, so startIndex = index rather than index + 1.
                            if (sum - height <= size - textRenderer.getElementOffset(paragraph, true)) {
                                this.startIndex = index;
                            } else {
                                this.startIndex = index + 1;
                            }
                            found = true;
                            break;
                        }
                        total += size;
                    }
                    break;
                }
            }
            // Retries at most once, and only when nothing was found, loading is allowed, the
            // true-side position is not at element 0 offset 0, and fillBackward succeeds.
            if (found || !allowLoad || !this.hasColumnSpace() || !pageLoader.fillBackward(this)) {
                break;
            }
            // After a backward load, the walk restarts from the end of the new paragraph list with
            // loading disabled.
            this.startIndex = pageLoader.layout.lineConfig.paragraphs.size();
            this.endIndex = this.startIndex;
            allowLoad = false;
        }
        boolean result;
        // No start fits, so the cursor is put at element 0, offset 0 and the page is rebuilt
        // forward from index 0.
        if (!found) {
            this.state.setElement(true, 0);
            this.state.setOffset(true, 0);
            this.startIndex = 0;
            this.endIndex = 0;
            result = this.fillLine(pageLoader);
        } else {
            this.updateAnchor(pageLoader);
            result = true;
        }
        return result;
    }

    /**
     * Resets the cursor only; startIndex and endIndex keep their values.
     */
    public final void clearState() {
        StringBuilder stringBuilder = new StringBuilder("PageLine: Start[");
        int n = this.startIndex;
        stringBuilder = stringBuilder.append(n).append("]->End[");
        n = this.endIndex;
        stringBuilder.append(n).append("]");
        this.state.reset();
    }

    /**
     * Copies the true-side position into the false side. If more text remains and fillForward
     * succeeds, it sets startIndex and endIndex to the first paragraph whose last element lies
     * after the true-side position, or to the list size if none does. Returns false when nothing
     * could be filled.
     */
    public final boolean fillLine(PageLoader pageLoader) {
        this.state.setOffset(false, this.state.getOffset(true));
        this.state.setChapter(false, this.state.getChapter(true));
        this.state.setElement(false, this.state.getElement(true));
        boolean result;
        if (this.canFillMore(pageLoader)) {
            if (pageLoader.fillForward(this)) {
                this.startIndex = 0;
                while (this.startIndex < pageLoader.layout.lineConfig.paragraphs.size()) {
                    Paragraph paragraph = (Paragraph) pageLoader.layout.lineConfig.paragraphs.get(this.startIndex);
                    // Null paragraphs, and paragraphs without a last element, never stop the scan.
                    if (paragraph != null) {
                        ChapterConfig limit = this.state.getConfig(true);
                        LayoutElement element = paragraph.getLastElement();
                        // true when the paragraph ends after the saved position
                        boolean after;
                        if (element == null) {
                            after = false;
                        } else {
                            int chapterIndex = element.getChapterIndex();
                            int elementIndex = element.getElementIndex();
                            int index = element.findIndex(true, pageLoader.pageInfo);
                            // Positions compare by chapter, then element, then offset. Example:
                            // with a limit of chapter 3, element 10, offset 5, a last element at
                            // 3/10/5 is not after it, while one at 3/10/6 or 4/0/0 is.
                            if (chapterIndex < limit.chapterIndex) {
                                after = false;
                            } else if (chapterIndex == limit.chapterIndex) {
                                if (elementIndex < limit.elementIndex) {
                                    after = false;
                                } else if (elementIndex == limit.elementIndex && index <= limit.offset) {
                                    after = false;
                                } else {
                                    after = true;
                                }
                            } else {
                                after = true;
                            }
                        }
                        if (after) {
                            break;
                        }
                    }
                    this.startIndex++;
                }
                this.endIndex = this.startIndex;
                this.updateAnchor(pageLoader);
                return true;
            }
            result = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Chooses the next page after endIndex by adding paragraph heights from endIndex + 1 until
     * they reach the content height. Always returns true: if the list runs out even after one
     * fillFromEnd load, the page takes every remaining paragraph.
     */
    public final boolean layoutForward(PageLoader pageLoader, boolean allowLoad) {
        while (true) {
            TextRenderer textRenderer = pageLoader.layout;
            ArrayList paragraphs = textRenderer.lineConfig.paragraphs;
            int first = this.endIndex + 1;
            int size = paragraphs.size();
            int height = textRenderer.getContentHeight();
            int last = this.endIndex;
            float total = 0.0f;
            int index = first;
            boolean found;
            while (true) {
                if (index >= size) {
                    found = false;
                    break;
                }
                Paragraph paragraph = (Paragraph) paragraphs.get(index);
                if (paragraph != null) {
                    total += pageLoader.layout.getElementOffset(paragraph, false);
                }
                if (!(total >= height)) {
                    index++;
                    // last trails index by one, so it names the final paragraph that fits whole.
                    // Example: endIndex 4, height 1000 and heights 400, 400, 300 reach a total of
                    // 1100 at index 7, giving start 5 and end 6.
                    last++;
                    continue;
                }
                this.startIndex = first;
                this.endIndex = last;
                // A marked paragraph that crosses the height is still included, so end would
                // become 7 in that example.
                if (paragraph.hasMark) {
                    this.endIndex = index;
                }
                found = true;
                break;
            }
            if (found || !allowLoad || !this.canAddLine(pageLoader) || !pageLoader.fillFromEnd(this)) {
                if (!found) {
                    this.startIndex = first;
                    this.endIndex = size - 1;
                }
                this.updateAnchor(pageLoader);
                return true;
            }
            // Setting endIndex to -1 makes the next pass begin at paragraph 0 of the newly loaded
            // list.
            this.startIndex = -1;
            this.endIndex = -1;
            allowLoad = false;
        }
    }

    /**
     * Converts one cursor position into a float offset through the source's measure: atEnd false
     * reads the true-side position, atEnd true the false-side one. Returns 0 when there is no
     * source or no cursor.
     */
    public final float measureOffset(PageLoader pageLoader, boolean atEnd) {
        PageBuilder pageBuilder = pageLoader.source;
        if (pageBuilder != null && this.state != null) {
            return pageBuilder.measure(this.state.getConfig(!atEnd));
        }
        return 0.0f;
    }
}
