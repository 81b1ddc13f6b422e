/*
 * Passes each touch on the popup's content view to the subclass's handleTouch and returns true, so
 * the content view's own touch handling is bypassed.
 */
package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener
{
    final BasePopupWindow popup;

    PopupTouchListener(final BasePopupWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        this.popup.handleTouch(motionEvent);
        return true;
    }
}
