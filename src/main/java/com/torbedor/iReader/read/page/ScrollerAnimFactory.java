/*
 * Chooses a bitmap page animation. mode true always yields ScrollPageAnimation with
 * SimulationAnimation. Otherwise animIndex 0 gives none, 1 a PageCurl scroll and 2
 * SimplePageAnimation.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.Scroller;

import com.torbedor.iReader.read.Core.PageLoader;

public final class ScrollerAnimFactory implements PageAnimFactory {
	
    @Override
    public PageAnimation createAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap, Scroller scroller, boolean mode, int animIndex) {
        PageAnimation anim;
        if (mode) {
            anim = new ScrollPageAnimation(core,holder,frontBitmap, backBitmap, scroller, mode);
        } else  {
            // Check animation style.
            switch (animIndex) {
                case 0:
                    anim = new PlainPageAnimation(core, holder, frontBitmap, backBitmap);
                    break;
                case 1:
                    anim = new ScrollPageAnimation(core, holder, frontBitmap, backBitmap, scroller, mode);
                    break;
                case 2:
                    anim = new SimplePageAnimation(core,holder,frontBitmap, backBitmap);
                    break;
                // Any other index, negative ones included, falls back to no animation, so
                // animIndex -1 yields PlainPageAnimation.
                default:
                    anim = new PlainPageAnimation(core, holder, frontBitmap, backBitmap);
            }
        }
        return anim;
    }
}
