/*
 * Passes the dismissal of a pop to the activity's onPopClosed.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;

final class PopDismissListener implements OnPopDismissListener {
    final ActivityPDF activity;
    PopDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onPopClosed();
    }
}
