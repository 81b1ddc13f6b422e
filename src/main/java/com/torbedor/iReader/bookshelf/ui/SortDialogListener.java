package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.ui.extension.dialog.SingleChoiceDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Sort choice: 1 by name (sort mode 1), 2 by last reading (sort mode 0).
 */
final class SortDialogListener implements TextActionListener {
    final ActivityBookShelf shelf;
    private final SingleChoiceDialog dialog;

    SortDialogListener(ActivityBookShelf shelf, SingleChoiceDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.dialog.dismiss();
        ReaderSettings.setRecentListSortType(((Integer) value).intValue() == 1 ? 1 : 0);
        this.shelf.refreshCursor();
    }
}
