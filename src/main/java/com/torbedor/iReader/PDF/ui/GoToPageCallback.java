/*
 * Moves the PDF gallery to the page index delivered as an Integer result.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class GoToPageCallback implements AnnotationListener {
    final ActivityPDF activity;
    GoToPageCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
        Integer pagen = (Integer) paramObject;
        // The Integer is unboxed here, so a null result cannot be accepted.
        activity.gallery.setSelection(pagen);
    }
}
