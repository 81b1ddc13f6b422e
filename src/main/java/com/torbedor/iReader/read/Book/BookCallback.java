package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.read.Core.PageLine;

/**
 * Implemented by the text reader: nextPage/prevPage lay out the neighbouring page into the given
 * PageLine and return &gt;0 on success, -2 at the edge of the book, -3 when the neighbouring
 * chapter is not loaded yet.
 */
public interface BookCallback {
    int nextPage(PageLine pageLine);

    int prevPage(PageLine pageLine);

    void onChanged(boolean force);

    void setEnabled(boolean enabled);
}
