/*
 * Hides the app-wide loading indicator when run; PdfEventCallback posts it to the UI thread.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.AppContext;

final class HideLoadingRunnable implements Runnable {
    final PdfEventCallback owner;
    HideLoadingRunnable(PdfEventCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppContext.hideLoading();
    }
}
