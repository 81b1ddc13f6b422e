/*
 * Jumps the file list to the section picked in the letter popup. The tapped label is mapped to the
 * index of its header row in the source data, the popup is dismissed, then the activity selects
 * that row.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

final class LetterClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    final ActivityLocalBase activity;
    
    LetterClickListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int id, long offset) {

        LetterIndexAdapter adp = activity.letterPopup.getAdapter();
        String label = (String)adp.getItem(id);
        // -1 when no header row matches; it is passed to selectPosition unchanged.
        int    index = adp.getPositionOf(label);
        
        activity.letterPopup.dismiss();
        activity.selectPosition(index);
    }
}
