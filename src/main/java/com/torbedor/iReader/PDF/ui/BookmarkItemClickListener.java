package com.torbedor.iReader.PDF.ui;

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
                // Reads the row at the adapter cursor's current position. The click position
                // argument is not used.
                PageInfo pageInfo = BookmarkDatabase.cursorToBookmark(activity.bookmarkAdapter.getCursor());
                activity.chapterActionListener.onChapterSelected(pageInfo);
                // Called after onChapterSelected here, unlike the chapter list, which calls it
                // first.
                PDFChapListActivity.onJumpRequested();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
