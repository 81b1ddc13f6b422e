/*
 * On dismissal clears both the letter and sort popup references, whichever popup was closed.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

final class PopupDismissListener implements android.content.DialogInterface.OnDismissListener{

    final ActivityLocalBase activity;

    PopupDismissListener(ActivityLocalBase theActivity){

        activity = theActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){

        activity.letterPopup = null;
        activity.sortPopup   = null;
    }
}
