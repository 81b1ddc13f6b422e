package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.manager.BookItemView;
import com.torbedor.iReader.bookshelf.manager.BookSelectionManager;
import com.torbedor.iReader.bookshelf.manager.ItemClickListener;
import com.torbedor.iReader.ui.extension.pop.ModulePop;
import com.torbedor.iReader.util.FileUtil;

/**
 * Tap on a cover: in edit mode it flips the book's selection, otherwise it opens the book (or
 * offers to clear the shelf of books whose file is gone).
 */
final class ShelfItemClickListener implements ItemClickListener {
    final ActivityBookShelf shelf;

    ShelfItemClickListener(ActivityBookShelf shelf, byte unused) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemClick(BookInfo book, BookItemView view) {
        if (this.shelf.inputLocked) {
            return;
        }
        this.shelf.selectedBook = book;
        this.shelf.saveScrollPosition();
        switch (this.shelf.shelfMode) {
            case Edit:
                if (book.path.equals("Net_Book_Path")) {
                    return;
                }
                BookSelectionManager selection = BookSelectionManager.getInstance();
                selection.setBookSelected(book.path, Integer.valueOf(selection.getState(book.path) == 1 ? 2 : 1));
                ActivityBookShelf.refreshBookStatus(this.shelf, book.path);
                if (this.shelf.editPop != null) {
                    ((ModulePop) this.shelf.editPop).updateModules(this.shelf.bookCount, selection.getSelectedCount());
                }
                break;
            case Pub:
                if (book.path.equals("Net_Book_Path")) {
                    ActivityBookShelf.openOnline(this.shelf);
                } else if (!FileUtil.exists(book.path)) {
                    ActivityBookShelf.showClearOtherBooksDialog(this.shelf, book.path);
                } else {
                    ActivityBookShelf.openBookWithAnimation(this.shelf, view);
                }
                break;
            default:
                break;
        }
    }
}
