/*
 * Chooses a GL page animation for the reader. mode true always yields SlidePageAnimation.
 * Otherwise animIndex 0 gives cover, 1 slide and 2 curl, so mode false with animIndex 5 yields
 * CoverPageAnimation.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.Scroller;

import com.torbedor.iReader.read.Core.PageLoader;

public final class ModeAnimFactory implements PageAnimFactory {
	
    @Override
    public PageAnimation createAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap, Scroller scroller, boolean mode, int animIndex) {
        GlPageAnimation anim;
        // When mode is true, animIndex is not consulted.
        if (mode) {
            anim = new SlidePageAnimation(core,holder,frontBitmap, backBitmap);
        } else {
            // Check animation style.
            switch (animIndex) {
                case 0:
                    anim = new CoverPageAnimation(core, holder, frontBitmap, backBitmap);
                    break;
                case 1:
                    anim = new SlidePageAnimation(core, holder, frontBitmap, backBitmap);
                    break;
                case 2:
                    anim = new CurlPageAnimation(core,holder,frontBitmap, backBitmap);
                    break;
                // Any other index, negative ones included, falls back to the cover style.
                default:
                    anim = new CoverPageAnimation(core, holder, frontBitmap, backBitmap);
            }
        }
        return anim;
    }
}
