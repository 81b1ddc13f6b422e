package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.PopCallback;

/**
 * The edit bar went away: the shelf leaves edit mode.
 */
final class EditPopListener implements PopCallback {
    final ActivityBookShelf shelf;

    EditPopListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onDismiss() {
        ActivityBookShelf.clearEditPop(this.shelf);
        if (this.shelf.shelfMode == ShelfMode.Edit) {
            this.shelf.shelfMode = ShelfMode.Pub;
            this.shelf.refreshShelfMode();
        }
    }
}
