package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Agreeing stores the terms as accepted and goes on with the start; declining leaves the app.
 */
final class LegalTermsCallback implements TextActionListener {
    final ActivityBookShelf shelf;
    private final ConfirmDialog dialog;

    LegalTermsCallback(ActivityBookShelf shelf, ConfirmDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object agreed) {
        this.dialog.dismiss();
        if (((Boolean) agreed).booleanValue()) {
            SettingsPrefs.getInstance().putBoolean("lealterms", true);
            this.shelf.afterLegalTerms();
        } else {
            this.shelf.finish();
        }
    }
}
