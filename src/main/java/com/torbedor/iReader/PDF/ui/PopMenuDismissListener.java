/*
 * When the menu pop is dismissed, tells the activity the menu closed and then restores the screen,
 * in that order.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;

final class PopMenuDismissListener implements OnPopDismissListener {
    final ActivityPDF activity;
    PopMenuDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onMenuClosed();
        activity.restoreScreen();
    }
}
