package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LegalTermsKeyListener implements DialogInterface.OnKeyListener {
    final ActivityBookShelf shelf;

    LegalTermsKeyListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            this.shelf.finish();
        }
        return true;
    }
}
