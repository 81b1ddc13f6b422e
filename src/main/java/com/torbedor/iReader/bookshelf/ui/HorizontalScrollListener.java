package com.torbedor.iReader.bookshelf.ui;

import android.widget.LinearLayout;

import com.torbedor.iReader.ui.animation.PageScrollCallback;

/**
 * Guide pager: the dot of the current page lights up; a swipe on the last page (one that ends
 * there without changing the page) ends the guide.
 */
final class HorizontalScrollListener implements PageScrollCallback {
    final ActivityBookShelf shelf;
    private final LinearLayout indicator;
    private int page;
    private boolean pageChanged;

    HorizontalScrollListener(ActivityBookShelf shelf, LinearLayout indicator) {
        this.shelf = shelf;
        this.indicator = indicator;
    }

    @Override
    public final void onPageChanged(int position) {
        this.page = position;
        this.pageChanged = true;
        ActivityBookShelf.setIndicator(this.indicator, position);
    }

    @Override
    public final void onScrollEnd() {
        if (!this.pageChanged && this.page == this.indicator.getChildCount() - 1) {
            this.shelf.hideGuideLayout();
        }
        this.pageChanged = false;
    }
}
