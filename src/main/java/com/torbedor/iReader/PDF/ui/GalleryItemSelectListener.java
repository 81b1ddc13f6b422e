/*
 * Tracks page changes in the PDF gallery. Each selection records the active page and the time it
 * was selected, schedules a delayed reload of that page, and moves the slider of an open progress
 * pop. When nothing is selected, the selection time is cleared.
 */
package com.torbedor.iReader.PDF.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;

final class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
    final LayoutGalleryRunnable owner;
    GalleryItemSelectListener(LayoutGalleryRunnable owner) {
        this.owner = owner;
    }

    /**
     * 滑动change事件监听
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (owner.activity.gallery != null) {
            PdfPageView.activeViewId = pos;//记录在第几页
            // The selection time is stored on the gallery; onNothingSelected resets it to 0.
            owner.activity.gallery.lastSelectTime = System.currentTimeMillis();
            Handler handler = new Handler();
            // The reload waits 500 ms, and GalleryDelayedUpdate skips it if the selection has
            // changed by then.
            handler.postDelayed(new GalleryDelayedUpdate(this, pos, view), 500);
            if (owner.activity.currentPop != null) {
                // Only a progress pop follows the page; other pop types are left alone.
                if (owner.activity.currentPop instanceof PopPDFProgress) {
                    PopPDFProgress progress = (PopPDFProgress) owner.activity.currentPop;
                    progress.setProgress(pos);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
        if (owner.activity.gallery != null) {
            owner.activity.gallery.lastSelectTime = 0;
        }
    }
}
