package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Drives a horizontal and a vertical AxisScroller together. In mState 0 both axes are
 * interpolated by elapsed time; in mState 1 each axis runs its own fling.
 */
public final class FlingScroller {
    private final Interpolator mInterpolator = null;
    private AxisScroller mHorizontal = new AxisScroller();
    private int mState;
    private AxisScroller mVertical = new AxisScroller();

    public FlingScroller(Context ctx) {
    	this(ctx, (byte) 0);
    }

    private FlingScroller(Context ctx, byte flag) {
        this(ctx, '\0');
    }
    
    private FlingScroller(Context ctx,char bit) {
        // Deceleration is static, so every AxisScroller uses the value set by the most recent
        // constructor. It is derived from screen density and the platform scroll friction.
        AxisScroller.deceleration = (ctx.getResources().getDisplayMetrics().density * 160.0F * 386.0878F * ViewConfiguration
                .getScrollFriction());
        
        this.mHorizontal.resetFriction();
        this.mVertical.resetFriction();
    }

    public final int getCurrY() {
        return this.mVertical.curr;
    }

    /**
     * Switches to fling mode; only the vertical axis receives the deltas.
     */
    public final void startScroll(int deltaX, int deltaY) {
        this.mState = 1;
        this.mHorizontal.fling(0, 0);
        this.mVertical.fling(deltaX, deltaY);
    }

    public final boolean computeScrollOffset() {
    	// Returns false only when both axes are finished; callers stop polling then.
    	boolean b = this.mHorizontal.finished && this.mVertical.finished;
        if (b) {
        	return false;
        }
      
    	switch (this.mState) {
    		case 0:
    			long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.mHorizontal.startTime;
    	    	int duration = this.mHorizontal.duration;
    	    	// Once the duration has passed, the animation is aborted, which settles both axes.
    	    	if (elapsed < duration) {
    	    		float f = 0.0F;
    	    		f = (float) elapsed / duration;
    	    		f = this.mInterpolator == null ? EaseCurve.easeOut(f) : this.mInterpolator.getInterpolation(f);
    	    		this.mHorizontal.interpolate(f);
    	    		this.mVertical.interpolate(f);
    	    	}else {
    	    		this.abortAnimation();
    	    	}
    			break;
    		
    		case 1:
    			// An axis is settled when computeOffset and update both report nothing left.
    			if (!this.mHorizontal.finished && !this.mHorizontal.computeOffset() && !this.mHorizontal.update()) 
    					this.mHorizontal.settle();
    			if (!this.mVertical.finished && !this.mVertical.computeOffset() && !this.mVertical.update())
    				this.mVertical.settle();
    			break;
    	}
    	return true;
    }

    public final void abortAnimation() {
        this.mHorizontal.settle();
        this.mVertical.settle();
    }
}
