/*
 * Maps chapter keys to laid-out entries and converts reading positions (chapter, unit index, char
 * offset) to and from progress fractions and char counts. pageMap is a TreeMap whose Integer keys
 * are chapter indices and whose values are PageEntry objects. getColumnCount, getTop and getBottom
 * return its first, next and previous keys. positionAt and locate use them to walk chapters in key
 * order, spending a char amount first on chapter heights and then on unit char counts. The
 * constructor only stores the BookFile, so pageMap, segments and pageSize must be set before any
 * lookup runs.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.Class.PageEntry;
import com.torbedor.iReader.read.Core.file.BookFile;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class BasePageIndex implements PageBuilder {
    protected BookFile source;
    /**
     * Keys are Integer chapter indices kept in ascending order; the values are PageEntry objects
     * whose top, height, paged and units fields drive the lookups below.
     */
    protected TreeMap pageMap;
    /**
     * LineRange list that findRange scans and getPages returns as it is; findRange treats a null
     * list as no match.
     */
    protected ArrayList segments;
    /**
     * Divisor for progress in measure and multiplier in positionAt; measure skips the division
     * when it is zero or below.
     */
    protected int pageSize;

    public BasePageIndex(BookFile bookFile) {
        source = bookFile;
    }

    @Override
    public float measure(ChapterConfig chapterPosition) {
        // Progress is the entry's top plus the chars before the position divided by pageSize. With
        // top 0.25, units of 100 and 200 chars, elementIndex 2, offset 50 and pageSize 1000, the
        // result is 0.25 + 350/1000 = 0.6. A chapter missing from pageMap gives 0, and null units
        // give just top.
        float factor = 0;
        List lines = null;
        int charOffset = 0;
        PageEntry pageDataWrap = (PageEntry) pageMap.get(new Integer(chapterPosition.chapterIndex));
        if (pageDataWrap != null) {
            factor = pageDataWrap.top;
            lines = pageDataWrap.units;
            if (lines != null) {
                for (int i = 0; i < chapterPosition.elementIndex; i++) {
                    LayoutUnit line = (LayoutUnit) lines.get(i);
                    charOffset += line.getCharCount();
                }
                charOffset += chapterPosition.offset;
                if (pageSize > 0)
                    factor += (float) charOffset / pageSize;
            }
        }
        return factor;
    }

    @Override
    public int getPageCount() {
        int result;
        try {
            // Returns the highest chapter key, not a count; an empty or unset map throws, and that
            // gives -1.
            result = (Integer) pageMap.lastKey();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    @Override
    public int getLineHeight(int page) {
        // Counts units, not pixels: the size of the chapter's unit list, or 0 when the chapter or
        // its list is absent.
        PageEntry entry = (PageEntry) pageMap.get(new Integer(page));
        int result;
        if (entry != null && entry.units != null)
            result = entry.units.size();
        else
            result = 0;
        return result;
    }

    @Override
    public final ChapterConfig positionAt(float chapterPosition) {
        ChapterConfig chapterConfig = new ChapterConfig();
        // The fraction is scaled to chars of pageSize, and that amount is spent first on whole
        // chapters and then on units inside the chosen chapter.
        int pageAmount = (int) ((float) pageSize * chapterPosition);
        int p = getColumnCount();
        int i = 0;

        // Exactly 1.0 is handled on its own. It lands on the last chapter key and, when that
        // chapter is paged, on its last unit, 21 chars before that unit's end (offset 0 for
        // shorter units).
        if (chapterPosition == 1.0f) {
            chapterConfig.chapterIndex = getPageCount();
            PageEntry entry = (PageEntry) pageMap.get(new Integer(chapterConfig.chapterIndex));
            if (entry != null && entry.paged == false) {
                // An unpaged chapter has no unit positions, so element and offset are both -1.
                chapterConfig.elementIndex = -1;
                chapterConfig.offset = -1;
            } else {
                List list = getPageLines(chapterConfig.chapterIndex);
                if (list == null)
                    return chapterConfig;
                chapterConfig.elementIndex = list.size() - 1;
                LayoutUnit line = (LayoutUnit) list.get(list.size() - 1);
                if (line.getCharCount() > 21) {
                    chapterConfig.offset = line.getCharCount() - 21;
                } else {
                    chapterConfig.offset = 0;
                }
            }
            return chapterConfig;
        }

        // getTop steps to the next higher key, so chapters are used up in key order by their
        // height. For example, pageAmount 500 with heights 300 and 400 skips the first chapter and
        // stops in the second with 200 left.
        for (; p >= 0; p = getTop(p)) {
            int size = getColumnStart(p);
            if (pageAmount >= size) {
                pageAmount -= size;
            } else {
                break;
            }
        }
        // Running past the last key returns the fresh ChapterConfig unchanged.
        if (p == -1) {
            return chapterConfig;
        }

        PageEntry pageEntry = (PageEntry) pageMap.get(new Integer(p));
        if (!pageEntry.paged) {
            chapterConfig.chapterIndex = p;
            chapterConfig.elementIndex = -1;
            chapterConfig.offset = -1;
            return chapterConfig;
        }

        List lines = pageEntry.units;
        if (lines == null) {
            return chapterConfig;
        }
        int lineAmount = lines.size();
        // Null units are skipped and each unit that fits whole is subtracted. Continuing the
        // example, 200 left over units of 150 and 100 stops in the second unit with 50 left, which
        // becomes offset 49 if it is underlined and 0 otherwise. If every unit fits, elementIndex
        // ends at the list size.
        while (i >= 0 && i < lineAmount) {
            LayoutUnit line = (LayoutUnit) lines.get(i);
            if (line == null) {
                i++;
                continue;
            }

            int width = line.getCharCount();
            if (pageAmount >= width) {
                pageAmount -= width;
                i++;
                continue;
            }

            // inside an underlined unit the offset steps back by one, otherwise it starts at the unit
            if (line.isUnderline())
                pageAmount--;
            else
                pageAmount = 0;
            break;
        }

        chapterConfig.chapterIndex = p;
        chapterConfig.elementIndex = i;
        chapterConfig.offset = pageAmount;
        return chapterConfig;
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void moveTo(int target) throws IOException {
    }

    @Override
    public final ChapterConfig locate(int length, boolean position, int endIndex) {
        ChapterConfig chapterPosition = new ChapterConfig();
        int start = getColumnCount();
        int l = 0;

        if (!position) {
            for (; start >= 0; start = getTop(start)) {
                int size = getColumnStart(start);
                if (length >= size) {
                    length -= size;
                    continue;
                }
                break;
            }
            if (start == -1)
                return chapterPosition;

            PageEntry item = (PageEntry) pageMap.get(new Integer(start));
            if (!item.paged) {
                chapterPosition.chapterIndex = start;
                chapterPosition.elementIndex = -1;
                chapterPosition.offset = -1;
                return chapterPosition;
            }

            List list = item.units;
            if (list == null)
                return chapterPosition;

            int max = list.size();
            while (l >= 0 && l < max) {
                LayoutUnit line = (LayoutUnit) list.get(l);
                if (line == null) {
                    l++;
                    continue;
                }

                int width = line.getCharCount();
                if (length >= width) {
                    length -= width;
                    l++;
                    continue;
                }

                if (line.isUnderline())
                    length--;
                else
                    length = 0;
                break;
            }
            chapterPosition.chapterIndex = start;
            chapterPosition.elementIndex = l;
            chapterPosition.offset = length;
            return chapterPosition;
        }

        // Here endIndex must be a key present in pageMap, because its entry is dereferenced
        // without a null check.
        PageEntry item = (PageEntry) pageMap.get(new Integer(endIndex));
        if (!item.paged) {
            chapterPosition.chapterIndex = endIndex;
            chapterPosition.elementIndex = -1;
            chapterPosition.offset = -1;
            return chapterPosition;
        }

        List list = item.units;
        if (list == null)
            return chapterPosition;

        int max = list.size();
        while (l >= 0 && l < max) {
            LayoutUnit line = (LayoutUnit) list.get(l);
            if (line == null) {
                l++;
                continue;
            }

            int width = line.getCharCount();
            if (length >= width) {
                length -= width;
                l++;
                continue;
            }

            if (line.isUnderline())
                length--;
            else
                length = 0;
            break;
        }
        chapterPosition.chapterIndex = endIndex;
        chapterPosition.elementIndex = l;
        chapterPosition.offset = length;
        return chapterPosition;

    }

    @Override
    public final LayoutUnit getLine(int chapter, int element) {
        // Any failure of the index lookup, such as an element outside the list, is caught and
        // reported as null, the same result as a missing chapter or unit list.
        PageEntry entry = (PageEntry) pageMap.get(new Integer(chapter));
        LayoutUnit line;
        if (entry == null)
            line = null;
        else if (entry.units == null)
            line = null;
        else
            try {
                line = (LayoutUnit) entry.units.get(element);
            } catch (Exception e) {
                line = null;
            }
        return line;
    }

    @Override
    public final int getColumnCount() {
        int first;
        try {
            // The lowest chapter key is where the chapter walks start; an empty map gives -1.
            first = (Integer) pageMap.firstKey();
        } catch (Exception e) {
            first = -1;
        }
        return first;
    }

    @Override
    public int getTop(int current) {
        // Finds the next key strictly above current as the first key of the tail map from current
        // + 1. With keys 0, 3 and 7, getTop(3) is 7 and getTop(7) is -1.
        int index = current + 1;
        int p;
        Integer nextKey;
        try {
            SortedMap map = pageMap.tailMap(Integer.valueOf(index));
            nextKey = (Integer) map.firstKey();
            p = nextKey;
        } catch (Exception e) {
            p = -1;
        }
        return p;
    }

    @Override
    public int getBottom(int current) {
        int p;
        try {
            // headMap leaves out current, so this is the nearest lower key. With keys 0, 3 and 7,
            // getBottom(3) is 0 and getBottom(0) is -1.
            Integer key = (Integer) pageMap.headMap(Integer.valueOf(current)).lastKey();
            p = key;
        } catch (Exception e) {
            p = -1;
        }
        return p;
    }

    @Override
    public int getColumnStart(int page) {
        // Gives the chapter's height, the amount positionAt and locate subtract for each chapter;
        // an absent chapter gives 0.
        PageEntry entry = (PageEntry) pageMap.get(new Integer(page));
        int length;
        if (entry == null)
            length = 0;
        else length = entry.height;
        return length;
    }

    @Override
    public final LineRange findRange(ChapterConfig chapterPosition) {
        // Picks the range whose start chapter is the highest one not above the position's chapter.
        // With ranges starting at chapters 0, 5 and 9 and position chapter 7, it returns the range
        // at 5. The strict comparison keeps the earliest of equal starts, the -100 seed excludes
        // starts at or below -100, and null entries are skipped.
        if (segments != null) {

            int chapterIndex = -100;
            int resAmount = segments.size();
            int resultIndex = -1;
            LineRange res = null;
            for (int i = 0; i < resAmount; i++) {
                LineRange current = (LineRange) segments.get(i);
                if (current != null) {
                    if (chapterPosition.chapterIndex >= current.start.chapterIndex && chapterIndex < current.start.chapterIndex) {
                        chapterIndex = current.start.chapterIndex;
                        resultIndex = i;
                    }
                }
            }

            if (resultIndex == -1)
                return res;
            res = (LineRange) segments.get(resultIndex);
            return res;
        }
        return null;
    }

    @Override
    public String getTitle(int index) {
        return null;
    }

    @Override
    public boolean isVisible(int index) {
        return false;
    }

    @Override
    public List getPages() {
        // Returns the segments field itself, so callers see, and can change, the same list that
        // findRange scans.
        return segments;
    }

    @Override
    public final List getPageLines(int pageNumber) {
        // Returns the unit list stored in the entry, or null when the chapter key is absent;
        // PageLoader treats null as a chapter to jump over.
        PageEntry pageDataWrap = (PageEntry) pageMap.get(new Integer(pageNumber));
        List result;
        if (pageDataWrap == null)
            result = null;
        else
            result = pageDataWrap.units;
        return result;
    }
}
