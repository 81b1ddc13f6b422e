package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.RemoveConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * The tapped book's file is gone: confirming drops every shelf book whose file is missing.
 */
final class ClearOtherBooksListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final RemoveConfirmDialog dialog;
    private final String path;

    ClearOtherBooksListener(ActivityBookShelf shelf, RemoveConfirmDialog dialog, String path) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object confirmed) {
        this.dialog.dismiss();
        if (((Boolean) confirmed).booleanValue()) {
            ActivityBookShelf.removeMissingBooks(this.shelf);
        }
    }
}
