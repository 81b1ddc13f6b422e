/*
 * Closes the reader activity when run; it is meant for posting after an error.
 */
package com.torbedor.iReader.PDF.ui;

final class ErrorRunnable implements Runnable {
    final ActivityPDF activity;
    ErrorRunnable(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.closeReader();
    }
}
