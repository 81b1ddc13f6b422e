/*
 * ChapterMenuListener posts this Runnable with a 200 ms delay for a leaf table-of-contents entry.
 * It hands the entry and menu type to the owner's popListener if one is set.
 */
package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.chm.ChmTocItem;

final class MarkNotifyTask implements Runnable {
    final ChapterMenuListener outer;
    private final ChmTocItem item;
    private final byte type;

    MarkNotifyTask(ChapterMenuListener listener, ChmTocItem item, byte type) {
        this.outer = listener;
        this.item = item;
        this.type = type;
    }

    @Override
    public final void run() {
        if (outer.owner.popListener != null) {
            outer.owner.popListener.onTocItemSelected(item, type);
        }
    }
}
