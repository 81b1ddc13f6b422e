/*
 * Requests a new tile render of the page view; it is posted 600 ms after a zoom-in step.
 */
package com.torbedor.iReader.PDF.ui;

final class ZoomOutResetRunnable implements Runnable {
    final ZoomClickListener owner;
    private final PdfPageView pageView;
    ZoomOutResetRunnable(ZoomClickListener owner, PdfPageView pageView) {
        this.owner = owner;
        this.pageView = pageView;
    }

    @Override
    public final void run() {
        pageView.requestTile();
    }
}
