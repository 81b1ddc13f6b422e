package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.bookshelf.SideLeft.ActivityPlugin;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * PDF plugin missing: confirming opens the plugin screen, where it is downloaded.
 */
final class PdfDownloadListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final ConfirmDialog dialog;

    PdfDownloadListener(ActivityBookShelf shelf, ConfirmDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object confirmed) {
        this.dialog.dismiss();
        if (((Boolean) confirmed).booleanValue()) {
            this.shelf.startActivity(new Intent(this.shelf, ActivityPlugin.class));
        }
    }
}
