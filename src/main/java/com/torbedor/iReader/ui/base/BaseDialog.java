/*
 * Base for dialogs that inflate a layout in the constructor, call the subclass's initViews, and on
 * show size and place the window from a stored gravity and animation style. Key, touch and
 * trackball events on the dialog are each reported first to the owning activity's
 * onUserInteraction when the context is an activity. A subclass picks its theme, layout and
 * animation through the constructor it calls.
 */
package com.torbedor.iReader.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Gravity.CENTER is the default gravity for every constructor.
 */
public abstract class BaseDialog extends Dialog
{
    /**
     * Zero means show sets no window animation; the byte constructor leaves it at zero.
     */
    private int animStyle;
    private Context context;
    private int gravity;
    private int layoutId;

    public BaseDialog(final Context context)
    {
        super(context, R.style.fullscreen_dialog_style);
        this.animStyle = R.style.Animation_Dialog_Default;
        this.gravity = Gravity.CENTER;
        this.setup(context, R.layout.alert_box_btn_text);
    }

    /**
     * Leaves animStyle at 0, so show applies no window animation.
     */
    public BaseDialog(final Context context, final byte b)
    {
        super(context, R.style.fullscreen_dialog_style);
        this.setup(context, R.layout.book_detail_view);
    }

    /**
     * n is the dialog theme, n2 the layout to inflate and animStyle the window animation.
     */
    public BaseDialog(final Context context, final int n, final int n2, final int animStyle)
    {
        super(context, n);
        this.animStyle = animStyle;
        this.setup(context, n2);
    }

    /**
     * gravity is reset to CENTER here, so setGravity only has an effect after construction. Touching
     * outside the dialog cancels it. initViews runs before subclass field initializers.
     */
    private void setup(final Context context, final int n)
    {
        this.context = context;
        this.layoutId = n;
        this.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        this.setContentView(this.layoutId);
        this.initViews();
    }

    /**
     * Contexts that are not activities get no notification.
     */
    private void notifyActivityInteraction()
    {
        if (this.context instanceof Activity)
        {
            ((Activity) this.context).onUserInteraction();
        }
    }

    /**
     * Called once from the constructor after the layout is set, so findViewById can resolve the
     * layout's views here.
     */
    public abstract void initViews();

    /**
     * Takes effect on the next show made while the dialog is not showing.
     */
    public final void resetAnimation()
    {
        this.animStyle = R.style.Animation_Dialog_Default;
    }

    /**
     * Read by show to choose the window's width as well as its placement.
     */
    public final void setGravity(final int gravity)
    {
        this.gravity = gravity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        this.notifyActivityInteraction();
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        this.notifyActivityInteraction();
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent)
    {
        this.notifyActivityInteraction();
        return super.dispatchTrackballEvent(motionEvent);
    }

    /**
     * A centered dialog wraps its width; any other gravity spans the full width. For example,
     * BOTTOM gives width MATCH_PARENT. Height always wraps. These settings apply only when the
     * dialog is not already showing.
     */
    @Override
    public void show()
    {
        if (!this.isShowing())
        {
            final WindowManager.LayoutParams attributes = super.getWindow().getAttributes();
            int width;
            if (this.gravity == Gravity.CENTER)
            {
                width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = this.gravity;
            super.getWindow().setAttributes(attributes);
            // Zero skips the call, so the window keeps its current animations.
            if (this.animStyle != 0)
            {
                super.getWindow().setWindowAnimations(this.animStyle);
            }
        }
        // Called even when already showing; only the window settings above are skipped then.
        super.show();
    }
}
