package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Head bar: the left button slides the side menu in or out, the right one opens the online store.
 */
final class HeadClickListener implements View.OnClickListener {
    final ActivityBookShelf shelf;

    HeadClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View view) {
        if (this.shelf.inputLocked) {
            return;
        }
        switch (view.getId()) {
            case R.id.bookShelf_head_left_ID:
                if (this.shelf.bookShelfView.isOpen()) {
                    this.shelf.bookShelfView.close();
                } else {
                    this.shelf.bookShelfView.open();
                }
                break;
            case R.id.bookShelf_head_Right_ID:
                ActivityBookShelf.openOnline(this.shelf);
                break;
            default:
                break;
        }
    }
}
