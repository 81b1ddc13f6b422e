/*
 * Reacts to the brightness seek bar by storing the chosen level in the reader theme settings and
 * then asking the activity to apply it. In full-screen mode, changing brightness also turns page
 * flipping off and unchecks the open brightness pop.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout.ListenerGroupSeekBar;

final class BrightSeekListener implements ListenerGroupSeekBar {
    final ActivityPDF activity;
    BrightSeekListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void delayDo(int arg0, View arg1) {
        // The float value is truncated to a whole number, then divided by 100 to store a fraction;
        // for example, a seek value of 57 becomes 0.57.
        float value = (int) (arg0 / 100f * 100f);
        ReaderConfig.getInstance().getThemeSettings().setBrightness(value / 100);
        if (PdfRenderSettings.isFullScreen()) {
            PdfRenderSettings.setPageFlipping(false);
            if (activity.currentPop != null) {
                ((PopBright) activity.currentPop).setChecked(false);
            }
        }
        // This runs after the theme settings are updated, so applyBrightness sees the new level.
        activity.applyBrightness();
    }
}
