/*
 * Forwards a long press on a shelf cell to the adapter's long-click listener with the bound book;
 * it returns true, so the press counts as consumed even when no listener is set.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.view.View;

import com.torbedor.iReader.bookshelf.item.BookInfo;

final class BookLongClickListener implements View.OnLongClickListener {
    final BookGridAdapter adapter;
    private final BookInfo book;

    BookLongClickListener(BookGridAdapter adapter, BookInfo book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.adapter.itemLongClickListener != null) {
            this.adapter.itemLongClickListener.onItemLongClick(this.book);
        }

        return true;
    }
}
