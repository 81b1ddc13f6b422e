package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.ui.animation.AnimationListener;

/**
 * The cover-open animation locks input and opens the book when it ends; the closing one (after
 * the reader returns) hides the animation layer and unlocks input.
 */
final class OpenAnimationListener implements AnimationListener {
    final ActivityBookShelf shelf;
    private boolean opened;

    OpenAnimationListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onAnimationStart() {
        if (!this.opened) {
            ActivityBookShelf.lockInput(this.shelf);
        }
    }

    @Override
    public final void onAnimationEnd() {
        if (!this.opened) {
            this.opened = true;
            this.shelf.handler.sendEmptyMessage(203);
        } else {
            this.shelf.animContainer.setVisibility(View.GONE);
            this.shelf.inputLocked = false;
            this.shelf.gridShelf.setDrawingCacheEnabled(false);
        }
    }
}
