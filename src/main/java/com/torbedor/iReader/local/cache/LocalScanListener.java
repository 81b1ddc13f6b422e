package com.torbedor.iReader.local.cache;

import com.torbedor.iReader.bookshelf.item.BookItem;

public interface LocalScanListener {

	void onBookFound(BookItem file, int progress);
}
