/*
 * Base for dialogs whose window fills the screen: the constructor inflates a fixed layout, calls
 * the subclass's initViews and makes the window opaque, and show sizes the window and applies the
 * animation. Key, touch and trackball input reaching the dialog is reported to the activity's
 * onUserInteraction when the context is an activity.
 */
package com.torbedor.iReader.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * 全屏显示的Dialog类
 */
public abstract class FullScreenDialog extends Dialog
{
    /**
     * Left at 0 by the byte constructor, in which case show applies no window animation.
     */
    private int animStyle;
    protected Context context;
    private int layoutId;

    public FullScreenDialog(final Context context)
    {
        super(context, R.style.fullscreen_dialog_style);
        this.animStyle = R.style.anim_dialog_full;
        this.setup(context, R.layout.share_edit);
    }

    public FullScreenDialog(final Context context, final byte b)
    {
        super(context, R.style.fullscreen_dialog_style);
        this.setup(context, R.layout.alert_ask_confirm);
    }

    /**
     * initViews runs inside the constructor, before subclass field initializers, so it must not
     * rely on them.
     */
    private void setup(final Context context, final int n)
    {
        this.context = context;
        this.layoutId = n;
        this.setContentView(this.layoutId);
        this.initViews();
        // An opaque pixel format, so the window's contents are not blended with what lies behind
        // it.
        super.getWindow().setFormat(PixelFormat.OPAQUE);
    }

    private void notifyActivityInteraction()
    {
        if (this.context instanceof Activity)
        {
            ((Activity) this.context).onUserInteraction();
        }
    }

    /**
     * Called from the constructor once the layout is set, so findViewById can resolve its views
     * here.
     */
    public abstract void initViews();

    /**
     * Takes effect only on a show made while the dialog is not showing.
     */
    public final void resetAnimation()
    {
        this.animStyle = R.style.anim_dialog_full;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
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
     * Size and animation are applied only when the dialog is not yet showing. The window matches
     * its parent in both directions.
     */
    @Override
    public void show()
    {
        if (!this.isShowing())
        {
            final WindowManager.LayoutParams attributes = super.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Zero leaves the window's animations unchanged.
            if (this.animStyle != 0)
            {
                super.getWindow().setWindowAnimations(this.animStyle);
            }
            super.getWindow().setAttributes(attributes);
        }
        super.show();
    }
}
