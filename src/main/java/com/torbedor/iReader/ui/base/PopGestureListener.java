/*
 * Gesture listener that hands each down event to the pop's handleTouch, which dismisses on a press
 * outside the content; its true result keeps the detector tracking the gesture.
 */
package com.torbedor.iReader.ui.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PopGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final BasePop pop;

    private PopGestureListener(final BasePop pop)
    {
        super();
        this.pop = pop;
    }

    PopGestureListener(final BasePop pop, final byte b)
    {
        this(pop);
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent)
    {
        return this.pop.handleTouch(motionEvent);
    }
}
