/*
 * GL page animation whose pageDrawer is a CurlRenderer; ModeAnimFactory returns it for animIndex 1
 * and whenever mode is true.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.CurlRenderer;

public final class SlidePageAnimation extends GlPageAnimation {

    public SlidePageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
        super(core, holder, frontBitmap, backBitmap);
        pageDrawer = new CurlRenderer();
    }
}
