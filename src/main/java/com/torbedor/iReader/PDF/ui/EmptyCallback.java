/*
 * Annotation listener for the chapter list activity that ignores every result it receives.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class EmptyCallback implements AnnotationListener {
    final PDFChapListActivity activity;

    EmptyCallback(PDFChapListActivity a) {
        activity = a;
    }

    @Override
    public final void onResult(Object e) {}
}
