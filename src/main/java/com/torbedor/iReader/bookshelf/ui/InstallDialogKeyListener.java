package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torbedor.iReader.update.ApkInstaller;

final class InstallDialogKeyListener implements DialogInterface.OnKeyListener {
    final ActivityBookShelf shelf;

    InstallDialogKeyListener(ActivityBookShelf shelf) {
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
