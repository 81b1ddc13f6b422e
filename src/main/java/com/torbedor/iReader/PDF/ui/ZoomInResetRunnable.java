/*
 * Requests a new tile render of the page view; it is posted 600 ms after a zoom-out step.
 */
package com.torbedor.iReader.PDF.ui;

final class ZoomInResetRunnable implements Runnable {
    final ZoomClickListener owner;
    private final PdfPageView pageView;
    ZoomInResetRunnable(ZoomClickListener owner, PdfPageView pageView) {
        this.owner = owner;
        this.pageView = pageView;
    }

    @Override
    public final void run() {
        pageView.requestTile();
    }
}
