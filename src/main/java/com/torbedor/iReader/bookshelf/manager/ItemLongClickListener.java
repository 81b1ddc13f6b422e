package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.BookInfo;

public interface ItemLongClickListener {
    void onItemLongClick(BookInfo book);
}
