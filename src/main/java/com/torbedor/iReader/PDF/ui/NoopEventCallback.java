/*
 * Accepts an annotation result and ignores it, for callers that need a listener but have nothing
 * to do with the result.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class NoopEventCallback implements AnnotationListener {
    final ActivityPDF activity;
    NoopEventCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
    }
}
