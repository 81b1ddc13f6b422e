package com.torbedor.iReader.read.Book;

import android.graphics.Region;

/**
 * A highlight or note: its packed start and end positions (ChapterConfig.getOffset), the text and
 * note, and the regions where it was last drawn.
 */
public class Annotation {
    public int id;
    public String content;
    public String note;
    public long startOffset;
    public long endOffset;
    public Region markRegion;
    public Region textRegion;
}
