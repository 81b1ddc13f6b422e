/*
 * Jumps to a page chosen in the chapter list, treating the tapped list position as the zero-based
 * page index.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapListPageClickListener implements AdapterView.OnItemClickListener {
    final PDFChapListActivity activity;

    ChapListPageClickListener(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            // The jump is signalled before the listener check, so it happens even with no listener
            // set; it also comes before onChapterSelected, the reverse of the bookmark click
            // order.
            PDFChapListActivity.onJumpRequested();
            if (activity.chapterActionListener != null) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageIndex(position);
                activity.chapterActionListener.onChapterSelected(pageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
