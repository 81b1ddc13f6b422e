/*
 * Saves the switch state as the page-flipping setting, then enters or leaves full screen according
 * to the full-screen setting.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

final class PdfSwitchListener implements CompoundButton_EX.OnSwitchListener {
    final ActivityPDF activity;

    PdfSwitchListener(ActivityPDF a) {
        activity = a;
    }

    @Override
    public final void onSwitchedListener(boolean checked, View v) {
        PdfRenderSettings.setPageFlipping(checked);
        // The screen mode follows isFullScreen, not the switch value directly.
        if (PdfRenderSettings.isFullScreen()) {
            activity.enterFullScreen();
        }else {
            activity.exitFullScreen();
        }
    }
}
