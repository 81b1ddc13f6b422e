package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * The guide slid out: it is removed and the start goes on with the legal terms.
 */
final class BrowseAnimListener implements Animation.AnimationListener {
    final ActivityBookShelf shelf;

    BrowseAnimListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.shelf.guideLayout.setVisibility(View.GONE);
        ActivityBookShelf.clearGuide(this.shelf);
        ActivityBookShelf.finishGuide(this.shelf);
    }
}
