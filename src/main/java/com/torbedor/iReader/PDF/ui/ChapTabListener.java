/*
 * Switches the chapter list screen between its two tabs. It changes which of the activity's views
 * are visible, the title text and the container background, then marks the chosen tab on the tab
 * bar.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

final class ChapTabListener implements BookshelfItemListener {
    final PDFChapListActivity activity;

    ChapTabListener(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final void onBookshelfItemChanged(BookshelfItem item) {
        // Id 1 shows the chapter list over its drawable background, and id 2 shows bookmarks over
        // a flat list colour.
        switch (item.id) {
            case 1: // 章节目录
                activity.listContainer.setBackgroundResource(R.drawable.pdf_contents_bg);
                activity.emptyTipLayout.setVisibility(View.GONE);
                activity.bookmarkListView.setVisibility(View.GONE);
                activity.chapterListView.setVisibility(View.VISIBLE);
                activity.titleView.setText(R.string.read_chap);
                break;
            case 2:
                activity.listContainer.setBackgroundDrawable(new ColorDrawable(AppContext.getAppResources().getColor(R.color.list_bg_color)));
                activity.chapterListView.setVisibility(View.GONE);
                activity.emptyTipLayout.setVisibility(View.GONE);
                activity.bookmarkListView.setVisibility(View.VISIBLE);
                activity.titleView.setText(R.string.read_mark);
                // With no bookmarks, the empty-tip view replaces the list and shows the
                // no-bookmark text and image; the count is read from the adapter at the moment of
                // the switch.
                if (activity.bookmarkAdapter.getCount() == 0) {
                    activity.emptyTipLayout.setVisibility(View.VISIBLE);
                    activity.bookmarkListView.setVisibility(View.GONE);
                    activity.emptyTipText.setText(R.string.tip_book_no_mark);
                    activity.emptyTipImage.setImageResource(R.drawable.no_bookmarks);
                }
                break;
            default:
                break;
        }
        // Runs for any id, including ones with no case above, which then change only the tab bar.
        activity.tabBar.checkedModule(item.id);
    }
}
