/*
 * On dismissal calls ActivityLocalBase.access$200 with the activity; unlike BaseDismissListener it
 * leaves activity.dialog unchanged.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

final class RefreshDismissListener implements DialogInterface.OnDismissListener {
    
    final ActivityLocalBase activity;
    
    RefreshDismissListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        ActivityLocalBase.access$200(activity);
    }
}
