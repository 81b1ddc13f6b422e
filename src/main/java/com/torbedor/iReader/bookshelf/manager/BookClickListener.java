/*
 * Forwards a tap on one shelf cell to the adapter's item click listener, passing the book and cell
 * captured when the row was bound; nothing happens while no listener is set.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.view.View;

import com.torbedor.iReader.bookshelf.item.BookInfo;

final class BookClickListener implements View.OnClickListener {
    final BookGridAdapter adapter;
    private final BookInfo book;
    private final BookItemView itemView;

    BookClickListener(BookGridAdapter adapter, BookInfo book, BookItemView itemView) {
        this.adapter = adapter;
        this.book = book;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.book, this.itemView);
        }
    }
}
