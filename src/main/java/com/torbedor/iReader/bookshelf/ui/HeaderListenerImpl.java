package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.msg.HeaderListener;
import com.torbedor.iReader.online.ui.ActivityOnline;

final class HeaderListenerImpl implements HeaderListener {
    final ActivityBookShelf shelf;

    HeaderListenerImpl(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    /**
     * A local:// link runs its check as the shelf does when a notice brings it; others open online.
     */
    @Override
    public final void onHeaderClick(String url) {
        if (url.startsWith("local://CheckUpdateOnline")) {
            this.shelf.checkOnlineUpdate();
        } else if (url.startsWith("local://SoftUpdateCheck")) {
            ActivityBookShelf.checkUpdateByUser(this.shelf);
        } else {
            ActivityOnline.openUrl(url, 0);
        }
    }
}
