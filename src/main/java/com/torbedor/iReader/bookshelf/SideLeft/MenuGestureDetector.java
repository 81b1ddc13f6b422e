/*
 * GestureDetector that holds its SlideMenu_EX and hands each touch event unchanged to the standard
 * detector, which reports gestures to the listener given at construction.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MenuGestureDetector extends GestureDetector {
    final SlideMenu_EX menu;

    public MenuGestureDetector(SlideMenu_EX menu, GestureDetector.OnGestureListener listener) {
        super(listener);
        this.menu = menu;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
