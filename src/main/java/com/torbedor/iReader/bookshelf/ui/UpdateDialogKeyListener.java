package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torbedor.iReader.update.ApkInstaller;

/**
 * Back on the update offer or the install prompt closes it; with an update ready it leaves the app.
 */
final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
    final ActivityBookShelf shelf;

    UpdateDialogKeyListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (ApkInstaller.updateReady) {
                this.shelf.finish();
            }
        }
        return true;
    }
}
