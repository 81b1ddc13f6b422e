/*
 * Callbacks for choosing a page and for long-pressing one.
 */
package com.torbedor.iReader.PDF.ui;

public interface ChapterActionListener {
    void onChapterSelected(PageInfo pageInfo);
    void onChapterLongClick(PageInfo pageInfo);
}
