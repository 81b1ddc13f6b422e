package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.SideLeft.ToggleCallback;

final class SideToggleListener implements ToggleCallback {
    final ActivityBookShelf shelf;

    SideToggleListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onChanged(boolean open) {
        if (!open) {
            this.shelf.checkStartupDialogs();
        }
    }
}
