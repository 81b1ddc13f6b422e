/*
 * Opens the reading position of a tapped bookmark. The row under the tapped position becomes a
 * PageInfo, which goes to the activity's chapter listener, and then the jump request is signalled.
 * Nothing happens while no listener is set, and errors are only printed.
 */
package com.torbedor.iReader.PDF.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    BookmarkItemClickListener(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            if (activity.chapterActionListener != null) {
                BookmarkDatabase.getInstance();
                // Reads the clicked row.
                PageInfo pageInfo = BookmarkDatabase.cursorToBookmark((Cursor) adapter.getItemAtPosition(position));
                activity.chapterActionListener.onChapterSelected(pageInfo);
                PDFChapListActivity.onJumpRequested();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
