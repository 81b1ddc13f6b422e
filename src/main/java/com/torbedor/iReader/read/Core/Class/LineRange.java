package com.torbedor.iReader.read.Core.Class;

/**
 * A chapter or table-of-contents entry: title, start position and depth (0 = top level).
 */
public class LineRange {
    public String title;
    public ChapterConfig start;
    public int level;

    public LineRange(String title, ChapterConfig start) {
        this.title = title;
        this.start = start;
    }
}
