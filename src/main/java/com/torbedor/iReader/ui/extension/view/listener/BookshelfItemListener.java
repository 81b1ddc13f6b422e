/*
 * Single-method callback that passes one BookshelfItem to its implementer when invoked.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

public interface BookshelfItemListener {
	void onBookshelfItemChanged(BookshelfItem bookshelfItem);
}
