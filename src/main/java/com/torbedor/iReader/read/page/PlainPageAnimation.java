/*
 * Turns pages with no transition: onStart, startDrag and onFinish each render the forward page,
 * swap it to the front and push it at once. animator stays null; the base code that would use it
 * is reached only through the methods overridden here, apart from refreshPage, which checks for
 * null.
 */
package com.torbedor.iReader.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.PointSpan;

/**
 * No animation delegate. 
 *
 */
final class PlainPageAnimation extends BasePageAnimation {

    public PlainPageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
        super(core, holder, frontBitmap, backBitmap);
    }
    
    @Override
    public void onStart(Context context) {
        dragged = false;
        finished = false;
        renderLine(core.getForwardState());
        swapIfReady();
        pushBitmap(frontBitmap);
    }
    
    @Override
    public void startDrag(Context context, int x, int y, boolean prev) {
        renderLine(core.getForwardState());
        swapIfReady();
        pushBitmap(frontBitmap);
    }
    
    @Override
    public void onTouchUp(PointSpan range) {
    }
    
    @Override
    public void onTouchMove(PointSpan position) {
        // Only records the drag, which keeps refreshPage from pushing.
        if (!dragged) {
            dragged = true;
        }
    }
    
    @Override
    public void onFinish() {
        renderLine(core.getForwardState());
        swapIfReady();
        pushBitmap(frontBitmap);       
    }
}
