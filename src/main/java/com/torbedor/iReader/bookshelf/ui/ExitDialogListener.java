package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class ExitDialogListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final ConfirmDialog dialog;

    ExitDialogListener(ActivityBookShelf shelf, ConfirmDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object confirmed) {
        this.dialog.dismiss();
        if (((Boolean) confirmed).booleanValue()) {
            this.shelf.finish();
        }
    }
}
