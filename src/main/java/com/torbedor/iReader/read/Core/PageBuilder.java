/*
 * Declares the layout source that pages are built from. It turns ChapterConfig positions into
 * float offsets and back, exposes laid-out rows of LayoutUnit lines, and reports page counts,
 * bounds, titles and visibility. PageLine reaches it as pageLoader.source.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;

import java.io.IOException;
import java.util.List;

public interface PageBuilder {
    public float measure(ChapterConfig chapterConfig);

    public int getPageCount();

    /**
     * PageLine.canAddLine treats the result as the number of lines in a row and compares it with a
     * zero-based line index.
     */
    public int getLineHeight(int row);

    public ChapterConfig positionAt(float offset);

    public ChapterConfig locate(int index, boolean forward, int offset);

    public LayoutUnit getLine(int row, int line);

    public int getColumnCount();

    public int getColumnStart(int index);

    public LineRange findRange(ChapterConfig chapterConfig);

    public List getPages();

    public List getPageLines(int index);

    public void prepare() throws IOException;

    public void moveTo(int index) throws IOException;

    public int getTop(int index);

    public int getBottom(int index);

    public String getTitle(int index);

    public boolean isVisible(int index);

    public void renderPage(int index) throws IOException;
}
