/*
 * Cover-style GL animation whose pageDrawer is a PageFlipRenderer. onStart, startDrag and onFinish
 * each run the same three steps: render the forward page, call swapBuffers, then push frontBitmap.
 * A touch-up does nothing, and a touch-move only marks the page dirty.
 */
package com.torbedor.iReader.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.curl.PageFlipRenderer;

public final class CoverPageAnimation extends GlPageAnimation {
	
    public CoverPageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
        super(core, holder, frontBitmap, backBitmap);
        pageDrawer = new PageFlipRenderer();
    }
    
    @Override
    public void onStart(Context context) {
        // Clears both flags, so a new turn starts clean.
        dirty = false;
        stopped = false;
        renderLine(core.getForwardState());
        swapBuffers();
        pushBitmap(frontBitmap);
    }
    
    @Override
    public void startDrag(Context context, int x, int y, boolean prev) {
        renderLine(core.getForwardState());
        swapBuffers();
        pushBitmap(frontBitmap);
    }
    
    @Override
    public void onTouchUp(PointSpan range) {
    }
    
    @Override
    public void onTouchMove(PointSpan position) {
        // Only records that a move happened; no drawing follows the finger here.
        if (!dirty) {
            dirty = true;
        }
    }
    
    @Override
    public void onFinish() {
        renderLine(core.getForwardState());
        swapBuffers();
        pushBitmap(frontBitmap);
    }
}
