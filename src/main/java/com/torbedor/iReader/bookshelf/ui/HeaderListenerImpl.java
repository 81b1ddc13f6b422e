package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.msg.HeaderListener;
import com.torbedor.iReader.online.ui.ActivityOnline;

final class HeaderListenerImpl implements HeaderListener {
    final ActivityBookShelf shelf;

    HeaderListenerImpl(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onHeaderClick(String url) {
        ActivityOnline.openUrl(url, 0);
    }
}
