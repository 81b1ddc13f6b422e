package com.torbedor.iReader.ui.extension.pop.item;

import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.read.Book.Bookmark;

public interface OnChapterPopListener {
	void onShowMenu(byte type);

	void onMenuTypeSelected(byte type);

	void onItemSelected(Object item, byte type);

	void onBookmarkSelected(Bookmark bookmark, byte type);

	void onTocItemSelected(ChmTocItem item, byte type);
}
