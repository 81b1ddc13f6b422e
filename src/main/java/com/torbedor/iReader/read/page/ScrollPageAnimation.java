/*
 * Uses the base frame loop unchanged and only picks the animator, built on the shared Scroller.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.Scroller;

import com.torbedor.iReader.animation.PageCurl;
import com.torbedor.iReader.animation.SimulationAnimation;
import com.torbedor.iReader.read.Core.PageLoader;

/**
 * Triggers {@link Scroller} as a page turning animation delegate. 
 *
 */
final class ScrollPageAnimation extends BasePageAnimation {
    
    public ScrollPageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap, Scroller scroller, boolean mode) {
        super(core, holder, frontBitmap, backBitmap);
        
        // mode true gives SimulationAnimation and false gives PageCurl; ScrollerAnimFactory passes
        // false for animIndex 1.
        if (mode) {
            animator = new SimulationAnimation(scroller);      
        } else {      
            animator = new PageCurl(scroller);
        }
    }
}
