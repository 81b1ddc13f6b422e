/*
 * Asks the activity to refresh its page when run, for posting to a handler.
 */
package com.torbedor.iReader.PDF.ui;

final class RefreshRunnable implements Runnable {
    final ActivityPDF activity;
    RefreshRunnable(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshPage();
    }
}
