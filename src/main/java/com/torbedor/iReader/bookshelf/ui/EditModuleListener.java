package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.manager.BookSelectionManager;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

/**
 * Edit bar: module 1 removes the selected books, module 3 selects or clears all.
 */
final class EditModuleListener implements BookshelfItemListener {
    final ActivityBookShelf shelf;

    EditModuleListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onBookshelfItemChanged(BookshelfItem item) {
        switch (item.id) {
            case 1:
                if (BookSelectionManager.getInstance().getSelectedCount() > 0) {
                    ActivityBookShelf.showDeleteBookDialog(this.shelf, false);
                }
                break;
            case 3:
                ActivityBookShelf.toggleSelectAll(this.shelf);
                break;
            default:
                break;
        }
    }
}
