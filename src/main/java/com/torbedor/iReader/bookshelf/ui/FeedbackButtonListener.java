package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class FeedbackButtonListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final FeedbackDialog dialog;

    FeedbackButtonListener(ActivityBookShelf shelf, FeedbackDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.dialog.dismiss();
    }
}
