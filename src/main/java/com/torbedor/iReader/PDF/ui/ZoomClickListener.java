/*
 * Zooms the current page in or out by 0.5 per click from a zoom pop, centered on the view. Clicks
 * within 300 ms of the previous one are ignored. Each zoom step schedules a tile render 600 ms
 * later. Zoom-in is refused with a toast once the zoom reaches getMinScale, and zoom-out is
 * refused with a toast at 1 or below.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.pop.PopZoom;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;

final class ZoomClickListener implements ViewClickListener {
    final ActivityPDF activity;
    private long lastClickTime;
    private final PdfPageView pageView;
    ZoomClickListener(ActivityPDF activity, PdfPageView pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    @Override
    public final void onViewClick(int viewID, View v) {
        // Debounce: for example, a click 200 ms after the last accepted one returns immediately,
        // and only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        PageView pageView = (PageView) activity.gallery
                .getSelectedView();
        // beginGesture is called on the gallery's selected page, while the zoom itself is applied
        // to the stored pageView.
        pageView.getPageView().beginGesture();
        float currentZoom = this.pageView.getCurrentZoom();
        // Whether this is zoom in or zoom out comes from the current pop, which is cast to
        // PopZoom.
        if (((PopZoom) activity.currentPop).isZoomIn()) {
            if (currentZoom >= this.pageView.getMinScale()) {
                AppContext.showToast(
                        R.string.tanks_tip_zoomout);
            } else {
                // For example, a zoom of 1.0 goes to 1.5 around the view center; the zoom-out
                // branch steps down by the same 0.5.
                this.pageView.animateZoom(currentZoom + 0.5f, PageViewSize.getWidth() / 2, PageViewSize.getHeight() / 2);
                // The 600 ms delay lets the zoom animation run before the page is re-tiled at the
                // new scale.
                this.pageView.postDelayed(new ZoomOutResetRunnable(this, this.pageView), 600);
            }
        } else {
            if (currentZoom <= 1) {
                AppContext.showToast(
                        R.string.tanks_tip_zoomin);
            } else {
                this.pageView.animateZoom(currentZoom - 0.5f, PageViewSize.getWidth() / 2, PageViewSize.getHeight() / 2);
                this.pageView.postDelayed(new ZoomInResetRunnable(this, this.pageView), 600);
            }
        }
    }
}
