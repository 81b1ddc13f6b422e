package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.base.AlertBoxDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class AboutDialogListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final AlertBoxDialog dialog;

    AboutDialogListener(ActivityBookShelf shelf, AlertBoxDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.dialog.dismiss();
    }
}
