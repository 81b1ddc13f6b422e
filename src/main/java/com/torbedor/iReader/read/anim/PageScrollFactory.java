/*
 * Builds the scroll controller for a mode. HandScroll gives a GlScrollAnimation, which also gets
 * the listener. AutoScroll picks by autoScrollType between auto scrollers that hand frames to a
 * renderer and request a GL render.
 */
package com.torbedor.iReader.read.anim;

import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

/**
 * 手动滚屏 自动滚屏
 *
 */
public final class PageScrollFactory {
    public static ScrollController create(ScrollMode type, BookCallback callback, PageLoader loader, SurfaceHolder holder, PageCanvasFactory canvasFactory, ScrollListener listener,int autoScrollType) {
        // Stays null for an autoScrollType other than 0 or 1, or for a mode matching neither
        // branch, and is returned as null.
        ScrollController controller = null;
        if (type == ScrollMode.HandScroll) {
            controller = new GlScrollAnimation(callback, loader, holder, canvasFactory, listener);
        }else if(type == ScrollMode.AutoScroll){
        	switch (autoScrollType) {
				case 0:
					controller = new ShadowCurlAutoScroller(callback, loader, holder, canvasFactory);
					break;
				case 1:
					controller = new SlideCurlAutoScroller(callback, loader, holder, canvasFactory);
					break;
				default:
					break;
			}
        }
        return controller;
    }
}
