package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.update.UpdateManager;

/**
 * Closing the progress dialog drops the update check waiting behind it.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ActivityBookShelf shelf;

    ProgressDismissListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        UpdateManager.getInstance().listener = null;
    }
}
