/*
 * Passes each key event on the popup's content to handleKey and returns true, so every key is
 * consumed whether or not it closes the popup.
 */
package com.torbedor.iReader.ui.base;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener
{
    final BasePopupWindow popup;

    PopupKeyListener(final BasePopupWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent)
    {
        this.popup.handleKey(n, keyEvent);
        return true;
    }
}
