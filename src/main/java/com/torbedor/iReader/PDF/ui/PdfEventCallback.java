/*
 * Responds to a PDF engine result by hiding the loading indicator. The hide goes through
 * runOnUiThread, so it runs on the main thread no matter which thread delivers the result.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class PdfEventCallback implements AnnotationListener {
    final ActivityPDF activity;
    PdfEventCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
        activity.runOnUiThread(new HideLoadingRunnable(this));
    }
}
