/*
 * When the progress pop closes, notifies the activity and refreshes the page indicator. If the
 * current pop is the progress pop, it is also reset and the general pop-closed handling runs.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;
import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;

final class PopProgressDismissListener implements OnPopDismissListener {
    final ActivityPDF activity;
    PopProgressDismissListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.onProgressDismiss();
        activity.pageIndicator.refresh();

        // The reset and onPopClosed run only when the current pop is a PopPDFProgress; any other
        // pop skips both.
        if (activity.currentPop instanceof PopPDFProgress) {
            PopPDFProgress progress = (PopPDFProgress) activity.currentPop;
            progress.reset();
            activity.onPopClosed();
        }
    }
}
