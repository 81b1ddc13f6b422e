/*
 * Reports a failed page turn: code 0 at the book end, 1 at the start, and 2 with a text position
 * in getPageIndex. The byte argument only selects the code-2 constructor.
 */
package com.torbedor.iReader.read.anim;

public final class PageTurnException extends Exception {
    final PageBuffer mHost;

    private int mPageIndex;
    private int mCode;

    public PageTurnException(PageBuffer layoutAdapter, int cmd) {
        this.mHost = layoutAdapter;
        this.mCode = cmd;
    }

    public PageTurnException(PageBuffer layoutAdapter, int index, byte b) {
        this.mHost = layoutAdapter;
        this.mCode = 2;
        this.mPageIndex = index;
    }

	public final int getCode() {
        return mCode;
    }

    public final int getPageIndex() {
        return mPageIndex;
    }
}
