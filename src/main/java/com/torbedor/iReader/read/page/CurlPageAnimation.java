/*
 * GL page animation whose only difference is its pageDrawer, a PageCurlAnimator assigned right
 * after the super call.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCurlAnimator;

public final class CurlPageAnimation extends GlPageAnimation {
    
    public CurlPageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
        super(core, holder, frontBitmap, backBitmap);
        pageDrawer = new PageCurlAnimator();
    }
}
