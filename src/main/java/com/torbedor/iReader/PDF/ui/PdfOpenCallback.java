/*
 * Receives the result of opening a PDF. If the activity is destroyed or inactive, the document is
 * disposed. If it is active and the document opened, the book record and document are stored, a
 * page renderer is created for it, and the gallery is initialized. If it is active and the open
 * failed, a toast is shown and the reader is closed.
 */
package com.torbedor.iReader.PDF.ui;

import android.widget.Toast;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.PdfBitmapLoader;
import com.torbedor.iReader.PDF.cache.PdfPageRenderer;

final class PdfOpenCallback implements AnnotationListener {
    final ActivityPDF activity;
    PdfOpenCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
        Pdf pdf = (Pdf) paramObject;
        // A destroyed activity never takes ownership of the document, so the document is disposed
        // here and nothing else runs.
        if (activity.destroyed) {
            if (pdf != null) {
                pdf.dispose();
            }
            return;
        }
        if (activity.active) {//已经退出，不能再更新页面
            if (pdf != null) {
                // The book is loaded before the document is set, and the static page renderer is
                // replaced with one built on the new document before the gallery is set up.
                activity.book = activity.loadBook();
                activity.pdf = pdf;
                PdfBitmapLoader.pageRenderer = new PdfPageRenderer(activity.pdf);
                activity.initGallery();
            } else {
                Toast.makeText(activity, "open pdf file failed", Toast.LENGTH_SHORT)
                        .show();
                activity.closeReader();
            }
        } else if (pdf != null) {
            pdf.dispose();
        }
    }
}
