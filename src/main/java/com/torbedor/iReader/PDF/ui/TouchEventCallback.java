/*
 * Passes touch events, received as annotation listener results, to the edit layer's controller.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class TouchEventCallback implements AnnotationListener {
    final ActivityPDF activity;
    TouchEventCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject) {
        MotionEvent event = (MotionEvent) paramObject;
        // When there is no edit layer, the touch is dropped.
        if (activity.editLayer != null) {
            activity.editLayer.getEditController().handleTouch(event);
        }
    }
}
