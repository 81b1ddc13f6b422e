package com.torbedor.iReader.PDF.ui;

/**
 * Defers refreshTile, keeping the timestamp captured when this was created.
 */
final class DelayedScroll implements Runnable {
    private final long timestamp;
    final PdfPageView pageView;

    DelayedScroll(PdfPageView pageView, long timestamp) {
        this.pageView = pageView;
        this.timestamp = timestamp;
    }

    public final void run() {
        PdfPageView.refreshTile(pageView, timestamp);
    }
}
