/*
 * Reloads a gallery page after a delay, but only if the gallery still has the same position
 * selected. When it does, it redraws the item view and loads that page through the adapter,
 * printing any exception.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class GalleryDelayedUpdate implements Runnable {
    private final int position;
    private final View itemView;
    final GalleryItemSelectListener owner;
    GalleryDelayedUpdate(GalleryItemSelectListener owner, int position, View itemView) {
        this.owner = owner;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        try {
            // The position check means that quickly swiping past a page does not load it, because
            // by the time this runs the selection has moved on.
            if (owner.owner.activity.gallery.getSelectedItemPosition() == position && itemView != null) {
                ((PageView) itemView).reload();
                owner.owner.activity.pageAdapter.loadPage(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
