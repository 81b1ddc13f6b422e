/*
 * Lays out units of one chapter into the TextRenderer's paragraph buffer around a reading cursor,
 * and draws pages with their title and progress. fillForward, fillBackward and fillFromEnd each
 * read a LineCursor from a PageLine and fetch the chapter's units from the PageBuilder. Each then
 * calls layoutText on the units within a char budget; fillBackward hands off to fillFromEnd when
 * its chapter has no units. After layout the buffer is trimmed of empty paragraphs, two of the
 * fills also drop leading paragraphs before the first firstLine one, and a timestamp is stored.
 * The constructor sets only budgets and states, so layout, source and pageInfo must be assigned
 * before any fill or draw.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Canvas;
import android.os.SystemClock;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.Core.layout.SpacerElement;

import java.util.List;

public final class PageLoader {
    /**
     * Shared by all instances and passed unchanged to every layoutText call in this class.
     */
    public static String lastTag = null;
    public ReadDataSource pageInfo;
    public Object lock;
    public PageBuilder source;
    public boolean needsRedraw;
    public PageLine forwardState;
    public PageLine backwardState;
    public boolean pendingRedraw;
    public TextRenderer layout;
    /**
     * Char budget for fillBackward, the amount laid out behind the cursor.
     */
    private int preloadLimit;
    /**
     * Char budget for the forward layout in fillForward and fillFromEnd.
     */
    private int loadLimit;
    /**
     * How many chars before the cursor fillForward steps back before it starts laying out.
     */
    private int threshold;

    public PageLoader() {
        lock = new Object();
        preloadLimit = 20000;
        loadLimit = 15000;
        threshold = 7000;
        forwardState = new PageLine();
        backwardState = new PageLine();
        needsRedraw = false;
    }

    private boolean resetDrawing() {
        // Clears renderer state through resetState whenever a fill forces a new paragraph.
        boolean result = true;
        layout.resetState();
        return result;
    }

    private void touchTimestamp() {
        // Stores the uptime in milliseconds at the end of each successful fill in the line
        // config's position field.
        layout.lineConfig.position = SystemClock.uptimeMillis();
    }

    public final PageLine getForwardState() {
        return forwardState;
    }

    public final void drawCurrent(Canvas canvas) {
        // Paints the background from the process-wide DrawState, which draw fills with the title
        // and progress just before this call.
        DrawState drawState = DrawState.getInstance();
        layout.drawBackground(drawState, canvas);
    }

    /**
     * Synchronized on this loader. The page is rendered first; when asked, the toolbar state is
     * then refreshed from the cursor's start position: the title of the LineRange covering that
     * chapter (empty when none) and the progress fraction from measure.
     */
    public final synchronized void draw(PageLine canvasPosition, Canvas canvas, boolean updateToolbar) {
        layout.renderPage(canvasPosition, canvas, this);
        if (updateToolbar) {
            DrawState drawState = DrawState.getInstance();
            LineRange range = source.findRange(canvasPosition.state.getConfig(true));
            String title = "";
            if (range != null)
                title = range.title;
            drawState.setTitle(title);
            drawState.setProgress(source.measure(canvasPosition.state.getConfig(true)));
            drawCurrent(canvas);
        }
    }

    public final boolean needsMoreAt(ChapterConfig chapterPosition) {
        boolean needsMore = true;
        int lines = source.getLineHeight(chapterPosition.chapterIndex);
        // Reports false only at the very end of a chapter: on or past its last unit, with the
        // offset at that unit's last char or the unit missing. With 3 units, elementIndex 2, a
        // 40-char unit and offset 39, the checks 3 <= 3 and 40 <= 40 give false; offset 38 gives
        // true.
        if (lines <= chapterPosition.elementIndex + 1) {
            LayoutUnit line = source.getLine(chapterPosition.chapterIndex, chapterPosition.elementIndex);
            if (line == null)
                needsMore = false;
            else if (line.getCharCount() <= chapterPosition.offset + 1)
                needsMore = false;
        }
        return needsMore;
    }

    public final boolean fillForward(PageLine canvasPosition) {
        boolean result = false;
        // Loops only to retry after the cursor has moved to the first chapter; every other path
        // returns.
        while (true) {
            int amountInReverse = threshold;
            int amountInMode = loadLimit;
            LineCursor lineDataWrap = canvasPosition.state;
            // Reads the start side (true) of the cursor: offset, chapter key and unit index.
            int startIndex = lineDataWrap.getOffset(true);
            int chapterIndex = lineDataWrap.getChapter(true);
            int lineIndex = lineDataWrap.getElement(true);
            List lines = source.getPageLines(chapterIndex);
            int availableLines = lineIndex;
            boolean forceNewParagraph = false;
            if (lines != null) {
                int chapterPrefetchOffset = startIndex;
                boolean isSubtitle = false;
                // A position that needs reflow skips the step-back and starts at the cursor itself
                // with a new paragraph.
                forceNewParagraph = lineDataWrap.getConfig(true).isNeedReflow();
                if (!forceNewParagraph) {
                    // step back from the cursor so the layout starts a little earlier
                    for (; availableLines >= 0 && amountInReverse > 0; availableLines--) {
                        int nextOffset = 0;
                        LayoutUnit element = (LayoutUnit) lines.get(availableLines);
                        // A null unit ends the step-back at that index and keeps the cursor's
                        // offset.
                        if (element == null) {
                            break;
                        }

                        // The cursor's own unit counts only the startIndex chars before it, and
                        // earlier units count whole. With threshold 7000, the cursor at unit 5
                        // offset 1000, unit 4 of 4000 chars and unit 3 of 5000, the budget falls
                        // 7000, 6000, 2000. Layout then starts at unit 3 offset 5000 - 2000 =
                        // 3000, exactly 7000 chars before the cursor.
                        if (availableLines == lineIndex)
                            nextOffset = startIndex;
                        else
                            nextOffset = element.getCharCount();
                        if (amountInReverse > nextOffset) {
                            amountInReverse -= nextOffset;
                            continue;
                        }
                        chapterPrefetchOffset = nextOffset - amountInReverse;
                        break;
                    }
                    // Falling below unit 0 means the chapter start lies within the threshold, so
                    // layout begins at unit 0 offset 0 as a new paragraph.
                    if (availableLines < 0) {
                        forceNewParagraph = true;
                        availableLines = 0;
                        chapterPrefetchOffset = 0;
                    }
                }
                if (forceNewParagraph) {
                    resetDrawing();
                }
                String title = source.getTitle(chapterIndex);
                // The title is handed to the data source each time a chapter is laid out; the
                // boolean it returns does not change the fill.
                pageInfo.isChapterValid(title);
                // restoreState gets -1 here, whereas fillFromEnd passes the PageLine's endIndex;
                // when a new paragraph is forced, a SpacerElement carrying the chapter key is
                // appended first.
                layout.lineConfig.restoreState(layout, forceNewParagraph, -1);
                if (forceNewParagraph) {
                    layout.lineConfig.appendElement(new SpacerElement(chapterIndex), false);
                }

                // Spends up to loadLimit chars, starting inside the first unit at the step-back
                // offset. The budget drops by what layoutText returns, not by the requested
                // length. A unit that reaches the remaining budget is capped to it and ends the
                // loop once laid out, and layout never continues into the next chapter.
                for (int m = availableLines; m < lines.size() && amountInMode > 0; m++) {
                    LayoutUnit element = (LayoutUnit) lines.get(m);
                    if (element == null) {
                        // A null unit ends the fill with false before the buffer is trimmed or
                        // timestamped.
                        return result;
                    }
                    int chapterLength = 0;
                    ChapterConfig chapterPosition = new ChapterConfig();
                    chapterPosition.chapterIndex = chapterIndex;
                    chapterPosition.elementIndex = m;
                    if (m == availableLines) {
                        chapterLength = element.getCharCount() - chapterPrefetchOffset;
                        chapterPosition.offset = chapterPrefetchOffset;
                    } else {
                        chapterLength = element.getCharCount();
                    }
                    if (chapterLength >= amountInMode)
                        isSubtitle = true;
                    if (amountInMode > chapterLength)
                        ;
                    else
                        chapterLength = amountInMode;
                    if (chapterLength > 0) {
                        amountInMode -= element.layoutText(this, chapterPosition, lastTag, chapterLength);
                        if (isSubtitle) {
                            break;
                        }
                    }
                }

                // drop empty paragraphs
                for (int l = 0; l < layout.lineConfig.paragraphs.size();
                     ) {
                    Paragraph p = (Paragraph) layout.lineConfig.paragraphs.get(l);
                    if (p == null || p.elements.size() <= 0) {
                        layout.lineConfig.paragraphs.remove(l);
                        continue;
                    }
                    l++;
                }

                // if any paragraph starts here, drop the leading ones before it
                boolean flag = true;
                int p;
                int i1 = layout.lineConfig.paragraphs.size();
                for (p = 0; p < i1; p++) {
                    Paragraph paragraph = (Paragraph) layout.lineConfig.paragraphs.get(p);
                    if (paragraph == null || !paragraph.firstLine)
                        continue;
                    flag = false;
                    break;
                }

                // Leading paragraphs are removed only when some paragraph is marked firstLine, so
                // the buffer then begins on a paragraph start; with none marked, nothing is
                // dropped.
                while (!flag && layout.lineConfig.paragraphs.size() > 0) {
                    Paragraph paragraph = (Paragraph) layout.lineConfig.paragraphs.get(0);
                    if (paragraph != null && paragraph.firstLine)
                        break;
                    layout.lineConfig.paragraphs.remove(0);
                }
                result = true;
                touchTimestamp();
                return result;
            } else {
                // no lines for this chapter: restart from the first one
                int amountInTitle = source.getColumnCount();
                // Both cursor sides move to unit 0, offset 0 of the lowest chapter key and the
                // loop retries; an empty page map ends with false.
                if (amountInTitle == -1) {
                    return result;
                } else {
                    lineDataWrap.setChapter(true, amountInTitle);
                    lineDataWrap.setChapter(false, amountInTitle);
                    lineDataWrap.setElement(true, 0);
                    lineDataWrap.setElement(false, 0);
                    lineDataWrap.setOffset(true, 0);
                    lineDataWrap.setOffset(false, 0);
                }
            }
        }
    }

    public final boolean fillBackward(PageLine canvasPosition) {
        boolean result = false;
        // Loops to retry after the cursor moves to another chapter; each pass may lay out up to
        // preloadLimit chars behind the cursor.
        while (true) {
            int startIndex = 0;
            LineCursor lineDataWrap = canvasPosition.state;
            int amountInHome = preloadLimit;
            startIndex = lineDataWrap.getOffset(true);
            int chapterIndex = lineDataWrap.getChapter(true);
            int lineIndex = lineDataWrap.getElement(true);
            List lines = source.getPageLines(chapterIndex);
            // When this chapter has no units, the cursor is reset to the first chapter and
            // fillFromEnd takes over; its result is returned.
            if (lines == null) {
                int amountInDetail = source.getColumnCount();
                if (amountInDetail == -1) {
                    result = false;
                } else {
                    lineDataWrap.setChapter(true, amountInDetail);
                    lineDataWrap.setChapter(false, amountInDetail);
                    lineDataWrap.setElement(true, 0);
                    lineDataWrap.setElement(false, 0);
                    lineDataWrap.setOffset(true, 0);
                    lineDataWrap.setOffset(false, 0);
                    result = fillFromEnd(canvasPosition);
                }
                return result;
            }

            boolean empty;
            // A negative unit index (an unpaged position) moves both sides to the end of the
            // previous chapter: its last unit, with the offset equal to that unit's char count, or
            // unit 0 offset 0 when it has no units. No previous chapter gives false.
            if (lineIndex < 0) {
                int chapterToLoad = source.getBottom(chapterIndex);
                if (chapterToLoad == -1) {
                    return false;
                } else {
                    List elements = source.getPageLines(chapterToLoad);
                    int i = 0;
                    if (elements == null)
                        i = 0;
                    else
                        i = elements.size();
                    lineDataWrap.setChapter(true, chapterToLoad);
                    lineDataWrap.setChapter(false, chapterToLoad);
                    int chapterIndexOffset = i <= 0 ? 0 : i - 1;
                    lineDataWrap.setElement(true, chapterIndexOffset);
                    chapterIndexOffset = i <= 0 ? 0 : i - 1;
                    lineDataWrap.setElement(false, chapterIndexOffset);
                    lineDataWrap.setOffset(true, i <= 0 ? 0 : ((LayoutUnit) elements.get(lineDataWrap.getElement(true))).getCharCount());
                    lineDataWrap.setOffset(false, i <= 0 ? 0 : ((LayoutUnit) elements.get(lineDataWrap.getElement(true))).getCharCount());
                    continue;
                }
            }

            // Any position past the very start of the chapter is laid out backward within this
            // chapter.
            if (lineIndex != 0 || startIndex > 0) {
                String title = source.getTitle(chapterIndex);
                pageInfo.isChapterValid(title);
                int l = lineIndex;
                // Walks back from the cursor subtracting chars, only startIndex for the cursor's
                // own unit, until the budget reaches zero or below. Layout begins in the unit
                // where that happens, and the overshoot becomes its offset. With the cursor at
                // unit 4 offset 3000 and unit 3 of 18000 chars, 20000 - 3000 = 17000 and 17000 -
                // 18000 = -1000, so layout starts at unit 3 offset 1000.
                while (l >= 0) {
                    LayoutUnit element = (LayoutUnit) lines.get(l);
                    if (element == null) {
                        return false;
                    }

                    if (l == lineIndex)
                        amountInHome -= startIndex;
                    else
                        amountInHome -= element.getCharCount();
                    if (amountInHome <= 0) {
                        break;
                    }
                    l--;
                }
                // Budget left over means the chapter start is closer than preloadLimit, so layout
                // starts at unit 0 offset 0.
                if (amountInHome > 0)
                    l = 0;
                if (l < 0)
                    l = 0;

                ChapterConfig chapterPosition = new ChapterConfig();
                chapterPosition.chapterIndex = chapterIndex;
                chapterPosition.elementIndex = l;
                chapterPosition.offset = amountInHome <= 0 ? amountInHome * -1 : 0;
                // Here the reflow flag comes from the computed start position, not from the
                // cursor, and restoreState runs before resetDrawing, the reverse of fillForward.
                boolean forceNewParagraph = chapterPosition.isNeedReflow();
                layout.lineConfig.restoreState(layout, forceNewParagraph, -1);
                if (forceNewParagraph)
                    resetDrawing();
                if (forceNewParagraph) {
                    layout.lineConfig.appendElement(new SpacerElement(chapterIndex), false);
                }

                // Lays out each unit up to the cursor. Continuing the example, unit 3 gets 18000 -
                // 1000 = 17000 chars from offset 1000 and unit 4 gets its first 3000, 20000 in
                // all. When the walk reached unit 0 with budget left, the first unit is capped at
                // the chars actually counted, preloadLimit - amountInHome, so a cursor at unit 0
                // offset 300 lays out just 300 chars.
                for (int m = l; m <= lineIndex; m++) {
                    LayoutUnit element = (LayoutUnit) lines.get(m);
                    if (element == null) {
                        return false;
                    }
                    ChapterConfig position = new ChapterConfig();
                    position.chapterIndex = chapterIndex;
                    position.elementIndex = m;
                    int i = 0;
                    if (m == l) {
                        if (amountInHome > 0) {
                            i = element.getCharCount();
                            if (i > preloadLimit - amountInHome)
                                i = preloadLimit - amountInHome;
                            position.offset = 0;
                        } else if (m == lineIndex) {
                            i = startIndex + amountInHome + 1;
                            position.offset = amountInHome * -1;
                        } else {
                            i = element.getCharCount() + amountInHome;
                            position.offset = amountInHome * -1;
                        }
                    } else if (m == lineIndex) {
                        // A cursor at offset 0 of its unit has nothing before it in that unit, so
                        // the unit is skipped.
                        if (startIndex == 0)
                            continue;
                        i = startIndex;
                    } else {
                        i = element.getCharCount();
                    }
                    if (i > 0) {
                        element.layoutText(this, position, lastTag, i);
                    }
                }

                // if any paragraph starts here, drop the leading ones before it
                int i1 = layout.lineConfig.paragraphs.size();
                boolean flag = true;
                int p = 0;
                while (p < i1) {
                    Paragraph paragraph = (Paragraph) layout.lineConfig.paragraphs.get(p);
                    if (paragraph == null || !paragraph.firstLine) {
                        ++p;
                        continue;
                    }
                    flag = false;
                    break;
                }

                // This fill drops the leading paragraphs before the empty ones, the opposite order
                // to fillForward.
                while (!flag && layout.lineConfig.paragraphs.size() > 0) {
                    Paragraph paragraph = (Paragraph) layout.lineConfig.paragraphs.get(0);
                    if (paragraph != null && paragraph.firstLine) {
                        break;
                    } else {
                        layout.lineConfig.paragraphs.remove(0);
                    }
                }

                // check empty paragraph
                for (int index = 0; index < layout.lineConfig.paragraphs.size();
                     ) {
                    Paragraph paragraph = (Paragraph) layout.lineConfig.paragraphs.get(index);
                    if (paragraph == null || paragraph.elements.size() <= 0) {
                        layout.lineConfig.paragraphs.remove(index);
                        continue;
                    } else {
                        index++;
                        continue;
                    }
                }
                // Success falls through to the final return, so the loop does not run again.
                result = true;
                touchTimestamp();
            } else {
                // at the very start of the chapter: move to the end of the nearest earlier chapter with lines
                int failover = source.getBottom(chapterIndex);
                if (failover == -1) {
                    return false;
                }
                boolean found = false;
                // Chapters with no units are skipped by repeated getBottom calls. If the keys run
                // out, found stays false and the method returns false. Otherwise the cursor lands
                // at the end of the found chapter's last unit, and the outer loop lays out
                // backward from there.
                do {
                    List chapterLines = source.getPageLines(failover);
                    if (chapterLines == null || chapterLines.size() == 0) {
                        failover = source.getBottom(failover);
                        if (failover != -1)
                            empty = true;
                        else
                            empty = false;
                    } else {
                        int i = 0;
                        if (chapterLines == null) {
                            i = 0;
                        } else {
                            i = chapterLines.size();
                        }
                        lineDataWrap.setChapter(true, failover);
                        lineDataWrap.setChapter(false, failover);
                        int chapterIndexOffset = i <= 0 ? 0 : i - 1;
                        lineDataWrap.setElement(true, chapterIndexOffset);
                        chapterIndexOffset = i <= 0 ? 0 : i - 1;
                        lineDataWrap.setElement(false, chapterIndexOffset);
                        lineDataWrap.setOffset(true, ((LayoutUnit) chapterLines.get(lineDataWrap.getElement(true))).getCharCount());
                        lineDataWrap.setOffset(false, ((LayoutUnit) chapterLines.get(lineDataWrap.getElement(true))).getCharCount());
                        empty = false;
                        found = true;
                    }
                } while (empty);
                if (found)
                    continue;
            }
            return result;
        }
    }

    public final ReaderConfig getSettings() {
        // Exposes the renderer's config object.
        return layout.config;
    }

    public final PageLine getBackwardState() {
        return backwardState;
    }

    public final boolean fillFromEnd(PageLine canvasPosition) {
        // Lays out forward from the end side (false) of the cursor with the loadLimit budget and
        // no step-back; reset is called on the cursor state at the top of every pass.
        while (true) {

            LineCursor lineDataWrap = canvasPosition.state;
            canvasPosition.state.reset();
            int amount = loadLimit;
            int startIndex = lineDataWrap.getOffset(false);
            int chapterIndex = lineDataWrap.getChapter(false);
            int lineIndex = lineDataWrap.getElement(false);
            List lines = source.getPageLines(chapterIndex);
            // With no units, both sides move to the first chapter, the renderer is marked visible
            // and the pass repeats.
            if (lines == null) {
                int amountInFountain = source.getColumnCount();
                if (amountInFountain == -1)
                    return false;
                else {
                    lineDataWrap.setChapter(true, amountInFountain);
                    lineDataWrap.setChapter(false, amountInFountain);
                    lineDataWrap.setElement(true, 0);
                    lineDataWrap.setElement(false, 0);
                    lineDataWrap.setOffset(true, 0);
                    lineDataWrap.setOffset(false, 0);
                    layout.visible = true;
                    continue;
                }
            }

            // A unit index past the chapter's last unit moves to unit 0 of the next key, with
            // visible set again; with no next key the method returns false.
            if (lineIndex > lines.size() - 1) {
                int chapter = source.getTop(chapterIndex);
                if (chapter == -1)
                    return false;
                else {
                    lineDataWrap.setChapter(true, chapter);
                    lineDataWrap.setChapter(false, chapter);
                    lineDataWrap.setElement(true, 0);
                    lineDataWrap.setElement(false, 0);
                    lineDataWrap.setOffset(true, 0);
                    lineDataWrap.setOffset(false, 0);
                    layout.visible = true;
                    continue;
                }
            }
            // Standing on the last char of the last unit also moves to the next chapter; a final
            // unit of 40 chars with offset 39 qualifies. Unlike the branch above, this one leaves
            // visible as it is.
            if (lineIndex == lines.size() - 1 && startIndex >= ((LayoutUnit) lines.get(lineIndex)).getCharCount() - 1) {
                int nextFailover = source.getTop(chapterIndex);
                if (nextFailover == -1)
                    return false;
                else {
                    lineDataWrap.setChapter(true, nextFailover);
                    lineDataWrap.setChapter(false, nextFailover);
                    lineDataWrap.setElement(true, 0);
                    lineDataWrap.setElement(false, 0);
                    lineDataWrap.setOffset(true, 0);
                    lineDataWrap.setOffset(false, 0);
                    continue;
                }
            }

            String title = source.getTitle(chapterIndex);
            pageInfo.isChapterValid(title);
            boolean forceNewParagraph = lineDataWrap.getConfig(false).isNeedReflow();
            // Only this fill gives restoreState the PageLine's endIndex.
            layout.lineConfig.restoreState(layout, forceNewParagraph, canvasPosition.endIndex);
            if (forceNewParagraph)
                resetDrawing();
            if (forceNewParagraph) {
                layout.lineConfig.appendElement(new SpacerElement(chapterIndex), false);
            }
            boolean pastRhino = false;
            // Follows the same budget rules as fillForward: the unit that reaches the remaining
            // amount is capped and ends the loop, and a null unit returns false with the buffer
            // untrimmed.
            for (int m = lineIndex; m < lines.size() && amount > 0; m++) {
                LayoutUnit element = (LayoutUnit) lines.get(m);
                if (element == null) {
                    return false;
                }
                ChapterConfig chapterPosition = new ChapterConfig();
                chapterPosition.chapterIndex = chapterIndex;
                chapterPosition.elementIndex = m;
                int chapterLength = 0;
                if (m == lineIndex) {
                    chapterLength = element.getCharCount() - startIndex;
                    chapterPosition.offset = startIndex;
                } else {
                    chapterLength = element.getCharCount();
                }
                if (chapterLength >= amount)
                    pastRhino = true;
                if (amount > chapterLength)
                    ;
                else
                    chapterLength = amount;
                if (chapterLength > 0) {
                    amount -= element.layoutText(this, chapterPosition, lastTag, chapterLength);
                    if (pastRhino)
                        break;
                }
            }
            // Only empty paragraphs are removed here; leading paragraphs that are not firstLine
            // stay.
            for (int l = 0; l < layout.lineConfig.paragraphs.size();
                 ) {
                Paragraph p = (Paragraph) layout.lineConfig.paragraphs.get(l);
                if (p == null || p.elements.size() <= 0) {
                    layout.lineConfig.paragraphs.remove(l);
                    continue;
                } else {
                    l++;
                    continue;
                }
            }
            touchTimestamp();
            // Returns true once the pass reaches here, even if no unit had chars left to lay out.
            return true;
        }
    }

    public final void reset() {
        // Re-applies the renderer's text style; this method leaves the cursor and the paragraph
        // buffer alone.
        layout.applyTextStyle();
    }
}
