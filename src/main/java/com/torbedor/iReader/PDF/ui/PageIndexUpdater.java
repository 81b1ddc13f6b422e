/*
 * Refreshes the activity's reading progress when the gallery page changes. Any exception is
 * printed and swallowed.
 */
package com.torbedor.iReader.PDF.ui;

final class PageIndexUpdater implements Runnable {
    final LayoutGalleryRunnable owner;
    PageIndexUpdater(LayoutGalleryRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.activity.updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
