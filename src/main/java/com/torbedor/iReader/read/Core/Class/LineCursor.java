package com.torbedor.iReader.read.Core.Class;

/**
 * A span of text: start side (true) and end side (false), each a chapter, element and offset.
 */
public class LineCursor {
    private final ChapterConfig start = new ChapterConfig();
    private final ChapterConfig end = new ChapterConfig();

    private ChapterConfig side(boolean isStart) {
        return isStart ? start : end;
    }

    /**
     * Collapses the span onto its start.
     */
    public void reset() {
        set(false, start);
    }

    public int getChapter(boolean isStart) {
        return side(isStart).chapterIndex;
    }

    public void setChapter(boolean isStart, int chapter) {
        side(isStart).chapterIndex = chapter;
    }

    public int getElement(boolean isStart) {
        return side(isStart).elementIndex;
    }

    public void setElement(boolean isStart, int element) {
        side(isStart).elementIndex = element;
    }

    public int getOffset(boolean isStart) {
        return side(isStart).offset;
    }

    public void setOffset(boolean isStart, int offset) {
        side(isStart).offset = offset;
    }

    public ChapterConfig getConfig(boolean isStart) {
        ChapterConfig s = side(isStart);
        ChapterConfig copy = new ChapterConfig();
        copy.chapterIndex = s.chapterIndex;
        copy.elementIndex = s.elementIndex;
        copy.offset = s.offset;
        return copy;
    }

    public void set(boolean isStart, ChapterConfig config) {
        ChapterConfig s = side(isStart);
        s.chapterIndex = config.chapterIndex;
        s.elementIndex = config.elementIndex;
        s.offset = config.offset;
    }

    private static int compare(ChapterConfig a, ChapterConfig b) {
        if (a.chapterIndex != b.chapterIndex)
            return a.chapterIndex < b.chapterIndex ? -1 : 1;
        if (a.elementIndex != b.elementIndex)
            return a.elementIndex < b.elementIndex ? -1 : 1;
        if (a.offset != b.offset)
            return a.offset < b.offset ? -1 : 1;
        return 0;
    }

    public boolean contains(ChapterConfig config) {
        return compare(start, config) <= 0 && compare(config, end) <= 0;
    }

    public static LineCursor intersect(LineCursor a, LineCursor b) {
        ChapterConfig from = compare(a.start, b.start) >= 0 ? a.start : b.start;
        ChapterConfig to = compare(a.end, b.end) <= 0 ? a.end : b.end;
        if (compare(from, to) > 0)
            return null;
        LineCursor result = new LineCursor();
        result.set(true, from);
        result.set(false, to);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LineCursor))
            return false;
        LineCursor other = (LineCursor) o;
        return compare(start, other.start) == 0 && compare(end, other.end) == 0;
    }

    @Override
    public int hashCode() {
        return (int) (start.getOffset() * 31 + end.getOffset());
    }
}
