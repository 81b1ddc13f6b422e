package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.manager.BookDataHolder;
import com.torbedor.iReader.bookshelf.manager.BookSelectionManager;
import com.torbedor.iReader.ui.extension.dialog.RemoveConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

import java.util.List;

/**
 * Confirmed removal: in edit mode every selected book (messages 201 and 202 around it), else the
 * book pressed last.
 */
final class DeleteBookListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final RemoveConfirmDialog dialog;
    private final boolean deleteFile;

    DeleteBookListener(ActivityBookShelf shelf, RemoveConfirmDialog dialog, boolean deleteFile) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.deleteFile = deleteFile;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object confirmed) {
        this.dialog.dismiss();
        if (!((Boolean) confirmed).booleanValue()) {
            return;
        }
        if (this.shelf.shelfMode == ShelfMode.Edit) {
            this.shelf.handler.sendEmptyMessage(201);
            BookDataHolder holder = this.shelf.shelfAdapter.bookDataHolder;
            List books = holder.getBooks(0, holder.getBookCount());
            for (int i = 0; i < books.size(); i++) {
                BookInfo book = (BookInfo) books.get(i);
                if (BookSelectionManager.getInstance().getState(book.path) == 1) {
                    this.shelf.selectedBook = book;
                    ActivityBookShelf.deleteSelectedBook(this.shelf, this.deleteFile);
                }
            }
            BookSelectionManager.getInstance().clearSelected();
            this.shelf.selectedBook = null;
            this.shelf.handler.sendEmptyMessage(202);
        } else {
            ActivityBookShelf.deleteSelectedBook(this.shelf, this.deleteFile);
        }
    }
}
