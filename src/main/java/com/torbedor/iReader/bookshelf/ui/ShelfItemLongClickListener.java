package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.manager.ItemLongClickListener;

/**
 * Long press on a cover shows the book's info dialog (cover, remove, read).
 */
final class ShelfItemLongClickListener implements ItemLongClickListener {
    final ActivityBookShelf shelf;

    ShelfItemLongClickListener(ActivityBookShelf shelf, byte unused) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemLongClick(BookInfo book) {
        if (this.shelf.inputLocked || this.shelf.shelfMode != ShelfMode.Pub || book.path.equals("Net_Book_Path")) {
            return;
        }
        this.shelf.selectedBook = book;
        this.shelf.saveScrollPosition();
        this.shelf.showBookInfo();
    }
}
