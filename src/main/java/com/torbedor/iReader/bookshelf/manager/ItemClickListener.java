package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.BookInfo;

public interface ItemClickListener {
    void onItemClick(BookInfo book, BookItemView view);
}
