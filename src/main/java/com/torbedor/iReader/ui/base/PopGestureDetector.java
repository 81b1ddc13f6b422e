/*
 * A GestureDetector tied to a BasePop; it passes touch events straight to the standard detector,
 * which calls the listener given at construction.
 */
package com.torbedor.iReader.ui.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PopGestureDetector extends GestureDetector
{
    final BasePop pop;

    public PopGestureDetector(final BasePop pop, final OnGestureListener onGestureListener)
    {
        super(onGestureListener);
        this.pop = pop;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent)
    {
        return super.onTouchEvent(motionEvent);
    }
}
