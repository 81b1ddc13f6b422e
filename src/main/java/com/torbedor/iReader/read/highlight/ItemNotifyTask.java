/*
 * ChapterMenuListener posts this Runnable with a 200 ms delay after hiding the popup. When it
 * runs, it passes the chosen bookmark and menu type to the owner's popListener, and does nothing
 * if that listener is null.
 */
package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.read.Book.Bookmark;

final class ItemNotifyTask implements Runnable {
    final ChapterMenuListener outer;
    private final Bookmark item;
    private final byte type;

    ItemNotifyTask(ChapterMenuListener listener, Bookmark item, byte type) {
        this.outer = listener;
        this.item = item;
        this.type = type;
    }

    @Override
    public final void run() {
        if (outer.owner.popListener != null) {
            outer.owner.popListener.onBookmarkSelected(item, type);
        }
    }
}
