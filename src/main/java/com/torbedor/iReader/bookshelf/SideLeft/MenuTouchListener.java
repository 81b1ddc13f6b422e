/*
 * Forwards each touch event to the menu's gestureHandler and returns true, so the view consumes
 * every event, even ones matching no gesture.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
    final SlideMenu_EX menu;

    MenuTouchListener(SlideMenu_EX menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.menu.gestureHandler.onTouchEvent(event);
        return true;
    }
}
