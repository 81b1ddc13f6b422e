/*
 * Opens the file-scan popup in image or book mode according to imageFilter, and registers the
 * activity as its listener for results.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.ui.extension.pop.FileScanPopup;

final class ScanClickListener implements View.OnClickListener{
    
    final ActivityLocalBase activity;
    
    ScanClickListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onClick(View view) {
        
        View popupView = BasePopupWindow.inflate2(activity.getApplicationContext(), R.layout.file_scan);
        FileScanPopup popup = new FileScanPopup(popupView, activity.imageFilter);
        popup.setAnimationStyle(R.style.pop_top_in_animation);
                // showAsDropDown measures the x offset from the anchor's left edge, so shifting by
                // the anchor's width puts the popup's left edge at the anchor's right edge.
                popup.showAsDropDown(activity.scanAnchor, activity.scanAnchor.getWidth(), 0);
        popup.setListener(activity);
    }
}
