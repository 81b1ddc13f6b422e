/*
 * Hands a long-pressed bookmark row, as a PageInfo, to the activity's chapter listener so it can
 * offer actions on that bookmark.
 */
package com.torbedor.iReader.PDF.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PDFChapListActivity activity;

    BookmarkItemLongClickListener(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        if (activity.chapterActionListener != null) {
            BookmarkDatabase.getInstance();
            // Reads the long-pressed row, as the click listener does.
            PageInfo pageInfo = BookmarkDatabase.cursorToBookmark((Cursor) adapter.getItemAtPosition(position));
            activity.chapterActionListener.onChapterLongClick(pageInfo);
        }
        // Returning true consumes the long-press even when no listener is set, so no click follows
        // it.
        return true;
    }
}
