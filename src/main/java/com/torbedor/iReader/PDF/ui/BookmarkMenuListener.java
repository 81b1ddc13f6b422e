/*
 * Acts on the choice made in a bookmark's context menu. It closes the menu, then deletes either
 * that one bookmark or all bookmarks of its document, and finally has the chapter list activity
 * reload its bookmarks.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ContextMenuDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class BookmarkMenuListener implements TextActionListener {
    private final ContextMenuDialog dialog;
    private final PageInfo bookmark;
    final ChapterActionHandler handler;

    BookmarkMenuListener(ChapterActionHandler handler, ContextMenuDialog dialog, PageInfo bookmark) {
        this.handler = handler;
        this.dialog = dialog;
        this.bookmark = bookmark;
    }

    @Override
    public final void onTextAction(View v, CharSequence s, int anchorId, Object arg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // arg carries the chosen item as an Integer: 1 deletes this bookmark's page, 2 deletes
        // every bookmark with the same document identity, and any other value only refreshes.
        switch ((Integer) arg) {
            case 1:
                BookmarkDatabase.getInstance().deleteBookmark(bookmark);
                break;
            case 2:
                BookmarkDatabase.getInstance().deleteByFile(bookmark.getTitle());
                break;
            default:
                break;
        }
        handler.activity.refreshBookmarks();
    }
}
