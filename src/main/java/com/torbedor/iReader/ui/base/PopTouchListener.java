/*
 * Sends each touch reaching the pop to its gesture detector and returns true, so those touches
 * never pass on to views behind the overlay.
 */
package com.torbedor.iReader.ui.base;

import android.view.MotionEvent;
import android.view.View;

final class PopTouchListener implements View.OnTouchListener
{
    final BasePop pop;

    PopTouchListener(final BasePop pop)
    {
        this.pop = pop;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        this.pop.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
