package com.torbedor.iReader.app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.PopMenu;

/**
 * Base of the shelf screen: its edit bar and option menu pops.
 */
public abstract class ActivityApplyBase extends ActivityBase {
    public BasePop editPop;
    protected PopMenu popMenu;
    protected View menuAnchor;

    protected boolean isMenuShowing() {
        return popMenu != null && popMenu.isShowing();
    }

    protected void showPendingNotice() {
    }

    protected void finishSelection() {
    }

    /**
     * MENU or BACK released while the option menu is up closes it.
     */
    protected boolean handleMenuKey(KeyEvent event) {
        if (isMenuShowing() && event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            popMenu.dismiss();
            return true;
        }
        return false;
    }

    protected boolean handleShortcutKey(KeyEvent event) {
        return false;
    }

    protected void saveState() {
    }

    protected boolean isScrolling() {
        return false;
    }
}
