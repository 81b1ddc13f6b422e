/*
 * A full-size overlay layout that slides a content container in from the bottom and out again,
 * added either to a given parent view or on top of the activity's content. show and addToActivity
 * attach it and apply the background; dismissSlideOut starts the exit animation and posts a
 * PopRemover for the animation's duration, which detaches the view, clears added and calls the
 * callback. Touches on the overlay go through PopTouchListener to a gesture detector whose onDown
 * calls handleTouch, so a press above the container dismisses the pop. added, background and
 * animation are shared between these paths, and most of the methods that change them synchronize
 * on the pop.
 */
package com.torbedor.iReader.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.vellelor.iReader.res.Styleable;
import com.torbedor.iReader.app.PluginRely;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.extension.pop.gallery.PopCallback;

public abstract class BasePop extends RelativeLayout {
    /**
     * Applied to the container when shown; PopRemover sets it to null after dismissal, so a later
     * show applies no background unless it is set again.
     */
    public Drawable background;
    /**
     * The most recently loaded animation; scheduleRemoval uses its duration as the delay.
     */
    public Animation animation;
    public Handler handler;
    protected Activity activity;
    /**
     * True from attachment until PopRemover runs; isShowing relies on it when no activity is set.
     */
    protected boolean added;
    protected boolean animated;
    protected PopCallback callback;
    /**
     * The part that animates and receives the background; set by onFinishInflate or by a subclass,
     * and needed before any show or dismiss.
     */
    protected ViewGroup container;
    protected ViewGroup parentView;
    PopGestureDetector gestureDetector;
    protected RelativeLayout.LayoutParams layoutParams;

    public BasePop(final Context context) {
        this(context, null);
    }

    public BasePop(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public BasePop(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.init(context, set);
    }

    /**
     * Empty; PopHandler calls it for each message it handles.
     */
    public static void onDismissed() {
    }

    /**
     * The delay equals the animation's duration, so with a 300 ms exit animation the view is
     * removed 300 ms after it starts; animation must be loaded first.
     */
    private synchronized void scheduleRemoval() {
        this.handler.postDelayed(new PopRemover(this), this.animation.getDuration());
    }

    /**
     * BasePopData overrides this to register its data observer.
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public final void attach(final Activity activity) {
        this.setActivity(activity);
    }

    /**
     * Where the pop is added when it is not added to the activity's window.
     */
    public final void setParentView(final View parentView) {
        this.parentView = (ViewGroup) parentView;
    }

    public final void setRootView(final View rootView) {
        this.setParentView(rootView);
    }

    public final void setListener(final PopCallback callback) {
        this.setCallback(callback);
    }

    public final void setOnDismissListener(final PopCallback callback) {
        this.setCallback(callback);
    }

    /**
     * An inflated pop slides its first child.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.container == null && this.getChildCount() > 0 && this.getChildAt(0) instanceof ViewGroup) {
            this.container = (ViewGroup) this.getChildAt(0);
        }
    }

    /**
     * Adds the pop into the parent view when one was given, else over the activity's content.
     */
    public synchronized void show() {
        // Already attached somewhere, so repeated calls do not add the view twice.
        if (this.getParent() != null) {
            return;
        }
        // addToActivity needs activity to be set.
        if (this.parentView == null) {
            this.addToActivity();
            return;
        }
        this.added = true;
        if (this.background != null) {
            this.container.setBackgroundDrawable(this.background);
        }
        this.parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setAnimation only attaches the animation; it runs when the container is next drawn,
        // unlike the startAnimation used by addWithSlideAnimation.
        if (this.animated) {
            this.animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.pop_in_bottom);
            this.container.setAnimation(this.animation);
        }
    }

    /**
     * Slides out only when added through show or addToActivity and still attached; otherwise
     * nothing happens and the callback is not called.
     */
    public void dismiss() {
        if (this.added && this.getParent() != null) {
            this.dismissSlideOut();
        }
    }

    public final void hide() {
        this.dismiss();
    }

    public final boolean isShowing() {
        // With an activity, a view with this pop's id in the window also counts as showing.
        return this.activity == null ? this.added : this.isAdded();
    }

    /**
     * Called from the constructor, so an override runs before subclass field initializers.
     */
    protected synchronized void init(final Context context, final AttributeSet set) {
        this.animated = true;
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, Styleable.POP_ATTRS);
        // Index 1 of the styled attributes gives the background; when it is absent, background
        // stays null.
        if (obtainStyledAttributes.hasValue(1)) {
            final int resourceId = obtainStyledAttributes.getResourceId(1, 0);
            // the themed drawable is used only outside the default theme
            if (resourceId == 0 || PluginRely.ThemeColors == null || PluginRely.ThemeColors.isDefaultTheme(ReaderConfig.getInstance().getGeneralSettings().readerTheme)) {
                this.background = obtainStyledAttributes.getDrawable(1);
            }
            else {
                // Falls back to the plain attribute drawable when the themed lookup returns null.
                this.background = PluginRely.ThemeColors.getDrawable(resourceId);
                if (this.background == null) {
                    this.background = obtainStyledAttributes.getDrawable(1);
                }
            }
        }
        obtainStyledAttributes.recycle();
        this.handler = new PopHandler(this);
        this.gestureDetector = new PopGestureDetector(this, new PopGestureListener(this, (byte) 0));
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParams.addRule(12);
        this.setOnTouchListener(new PopTouchListener(this));
    }

    public final void setCallback(final PopCallback callback) {
        this.callback = callback;
    }

    /**
     * The hit area spans the full width, from the container's top down to the pop's measured
     * bottom. Example: with the container's top at 400, a touch at y 150 is outside and dismisses
     * the pop.
     */
    protected boolean isTouchInside(final int n, final int n2) {
        final Rect rect = new Rect();
        rect.top = this.container.getTop();
        rect.right = this.getMeasuredWidth();
        rect.left = 0;
        rect.bottom = this.getMeasuredHeight();
        if (rect.contains(n, n2)) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so the gesture detector keeps the press whether or not it dismissed the
     * pop.
     */
    public boolean handleTouch(final MotionEvent motionEvent) {
        if (!this.isTouchInside((int) motionEvent.getX(), (int) motionEvent.getY())) {
            this.dismissSlideOut();
        }
        return true;
    }

    /**
     * If the window already holds a view with this pop's id, nothing is added and added is left
     * unchanged.
     */
    public synchronized void addToActivity() {
        if (this.activity.getWindow().findViewById(this.getId()) == null) {
            this.added = true;
            if (this.background != null) {
                this.container.setBackgroundDrawable(this.background);
            }
            this.activity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.animated) {
                this.animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.pop_in_bottom);
                this.container.setAnimation(this.animation);
            }
        }
    }

    /**
     * Like addToActivity but loads a different slide-in and starts it on the container right away.
     */
    public final synchronized void addWithSlideAnimation() {
        if (this.activity.getWindow().findViewById(this.getId()) == null) {
            this.added = true;
            if (this.background != null) {
                this.container.setBackgroundDrawable(this.background);
            }
            this.activity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.animated) {
                this.animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_bottom_500);
                this.container.startAnimation(this.animation);
            }
        }
    }

    /**
     * Each call posts its own PopRemover, so calling it twice before removal runs the removal
     * steps twice.
     */
    public synchronized void dismissSlideOut() {
        this.animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_bottom);
        this.container.startAnimation(this.animation);
        this.scheduleRemoval();
    }

    /**
     * Same as dismissSlideOut with a different exit animation; removal waits for that animation's
     * duration.
     */
    public final synchronized void dismissWithSlowAnimation() {
        this.animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_bottom_500);
        this.container.startAnimation(this.animation);
        this.scheduleRemoval();
    }

    /**
     * added alone is enough, so this stays true until PopRemover runs even if the view was
     * detached some other way.
     */
    public final synchronized boolean isAdded() {
        return this.activity.getWindow().findViewById(this.getId()) != null || this.added;
    }
}
