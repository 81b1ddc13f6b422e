/*
 * Handles annotation edit events from the PDF engine. Events are dropped when no edit layer
 * exists. BeginEdit enables cropping and is then passed on to the edit controller. EndEdit saves
 * the annotation and finishes editing without reaching the controller.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;

final class EditEventCallback implements AnnotationListener {
    final ActivityPDF activity;
    EditEventCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
        AnnotationEvent event = (AnnotationEvent) paramObject;
        if (activity.editLayer == null) {
            return;
        }

        if (event.getType() == AnnotationEventType.BeginEdit) {
            PdfRenderSettings.setCropEnabled(true);
        } else if (event.getType() == AnnotationEventType.EndEdit) {
            // The annotation is saved before finishEdit runs, and the return stops EndEdit from
            // being forwarded to the controller.
            activity.saveAnnotation(event);
            activity.finishEdit();
            return;
        }

        activity.editLayer.getEditController().onAnnotationEvent(event);
    }
}
