package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.dialog.BookInfoDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Book info dialog: 1 read, 2 use the cover file made for the book (PathUtil.getCoverPath), 3 remove
 * from the shelf, 4 remove with the file;
 * anything else closes it unchanged.
 */
final class BookInfoListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final BookInfoDialog dialog;
    private final BookInfo info;

    BookInfoListener(ActivityBookShelf shelf, BookInfoDialog dialog, BookInfo info) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.dialog.dismiss();
        int action = value instanceof Integer ? ((Integer) value).intValue() : 0;
        switch (action) {
            case 1:
                this.shelf.handler.sendEmptyMessage(203);
                break;
            case 2:
                ActivityBookShelf.onBookInfoChanged(this.shelf, true, this.info);
                break;
            case 3:
                ActivityBookShelf.showDeleteBookDialog(this.shelf, false);
                break;
            case 4:
                ActivityBookShelf.showDeleteBookDialog(this.shelf, true);
                break;
            default:
                ActivityBookShelf.onBookInfoChanged(this.shelf, false, this.info);
                break;
        }
    }
}
