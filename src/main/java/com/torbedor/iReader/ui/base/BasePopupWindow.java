/*
 * A focusable popup window that closes on menu, search or back keys and passes touches on its
 * content view to the subclass's handleTouch. The constructors differ only in window size, and
 * each installs the key and touch listeners on the content view through init. Each show method
 * sets focusable again before showing, since a popup receives key events only while focusable.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener
{
    private View.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;

    public BasePopupWindow(final View view)
    {
        // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; the last argument makes the window
        // focusable.
        super(view, -1, -2, true);
        this.keyListener = new PopupKeyListener(this);
        this.touchListener = new PopupTouchListener(this);
        this.init(view);
    }

    public BasePopupWindow(final View view, final byte b)
    {
        // Both dimensions wrap their content.
        super(view, -2, -2, true);
        this.keyListener = new PopupKeyListener(this);
        this.touchListener = new PopupTouchListener(this);
        this.init(view);
    }

    /**
     * Same size as the byte constructor; the char only selects this overload.
     */
    public BasePopupWindow(final View view, final char c)
    {
        super(view, -2, -2, true);
        this.keyListener = new PopupKeyListener(this);
        this.touchListener = new PopupTouchListener(this);
        this.init(view);
    }

    /**
     * With a null root, the inflated root's layout params are not resolved against any parent.
     */
    public static View inflateView(final Context context, final int n)
    {
        return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(n, null);
    }

    public static View inflate2(final Context context, final int n)
    {
        return inflateView(context, n);
    }

    private void init(final View view)
    {
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Both listeners return true, so the content view's own key and touch handling never sees
        // these events.
        view.setOnKeyListener(this.keyListener);
        view.setOnTouchListener(this.touchListener);
        this.update();
    }

    // menu or search pressed, or back released, closes the popup
    public final void handleKey(int n, final KeyEvent keyEvent)
    {
        switch (keyEvent.getAction())
        {
            // Back on key down is ignored, so a back press closes the popup once, when the key is
            // released.
            case KeyEvent.ACTION_DOWN:
                if (n == KeyEvent.KEYCODE_MENU || n == KeyEvent.KEYCODE_SEARCH)
                {
                    this.dismiss();
                }
                return;
            case KeyEvent.ACTION_UP:
                if (n == KeyEvent.KEYCODE_BACK)
                {
                    this.dismiss();
                }
                return;
            default:
                return;
        }
    }

    public abstract void handleTouch(final MotionEvent p0);

    /**
     * Centered horizontally at the bottom of the window holding view, with no offset.
     */
    public final void showAtBottom(final View view)
    {
        this.setFocusable(true);
        super.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onClick(final View view)
    {
    }

    @Override
    public void showAsDropDown(final View view)
    {
        this.setFocusable(true);
        super.showAsDropDown(view);
    }

    @Override
    public void showAsDropDown(final View view, final int n, final int n2)
    {
        this.setFocusable(true);
        super.showAsDropDown(view, n, n2);
    }

    @Override
    public void showAtLocation(final View view, final int n, final int n2, final int n3)
    {
        this.setFocusable(true);
        super.showAtLocation(view, n, n2, n3);
    }

    @Override
    public void update()
    {
        this.setFocusable(true);
        this.getContentView().setFocusableInTouchMode(true);
        this.getContentView().setFocusable(true);
    }
}
