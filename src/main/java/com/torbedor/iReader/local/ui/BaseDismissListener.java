/*
 * On dialog dismissal calls ActivityLocalBase.access$200 with the activity, then clears
 * activity.dialog so the field no longer points at the closed dialog.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

final class BaseDismissListener implements DialogInterface.OnDismissListener {
    
    final ActivityLocalBase activity;
    
    BaseDismissListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        ActivityLocalBase.access$200(activity);
        activity.dialog = null;
    }
}
