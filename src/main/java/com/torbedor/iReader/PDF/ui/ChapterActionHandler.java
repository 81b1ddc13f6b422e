/*
 * Carries out chapter and bookmark actions for the chapter list activity. Choosing a page returns
 * its index to the caller and closes the screen. A long-press builds a context menu whose choices
 * go to BookmarkMenuListener, which is given the dialog so it can close it.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.dialog.ContextMenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.MenuStyle;

final class ChapterActionHandler implements ChapterActionListener {
    final PDFChapListActivity activity;

    ChapterActionHandler(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final void onChapterSelected(PageInfo item) {
        activity.selectedIndex = item.getPageIndex();
        Intent data = new Intent();
        data.putExtra("SelectedIndexName", item.getPageIndex());
        // The caller reads the index from "SelectedIndexName" and recognises this result by code
        // 10010.
        activity.setResult(10010, data);
        activity.finish();
    }

    @Override
    public final void onChapterLongClick(PageInfo item) {
        // A null item builds no menu.
        if (item != null) {
            ContextMenuDialog menu = new ContextMenuDialog(activity);
            menu.setItems(R.array.read_mark_item, MenuStyle.DEFAULT, AppContext.getResString(R.string.alert_contentMenu_title));
            menu.setItemListener(new BookmarkMenuListener(this, menu, item));
        }
    }
}
