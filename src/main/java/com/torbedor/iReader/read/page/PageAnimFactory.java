/*
 * Builds a PageAnimation for a loader, a surface holder and a front and back bitmap pair, with
 * mode and animIndex choosing the style.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.Scroller;

import com.torbedor.iReader.read.Core.PageLoader;

public interface PageAnimFactory {
    
    public PageAnimation createAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap, Scroller scroller, boolean mode, int animIndex);

}
