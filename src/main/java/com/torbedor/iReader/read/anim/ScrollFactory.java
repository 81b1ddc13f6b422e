/*
 * Canvas counterpart of PageScrollFactory. HandScroll gives a ScrollAnimation with the listener,
 * and AutoScroll types 0 and 1 give ShadowAutoScroller and SlideAutoScroller, which draw straight
 * onto the Canvas.
 */
package com.torbedor.iReader.read.anim;

import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

/**
 * 自动 滚屏 
 * 手动滚屏
 *
 */
public final class ScrollFactory {
    public static ScrollController create(ScrollMode type, BookCallback callback, PageLoader loader, SurfaceHolder holder, PageCanvasFactory canvasFactory, ScrollListener listener,int autoScrollType) {
        // Returned as null for any other autoScrollType or for a mode that matches neither branch.
        ScrollController controller = null;
        
    	if (type == ScrollMode.HandScroll) {
            controller = new ScrollAnimation(callback, loader, holder, canvasFactory, listener);
        }else if(type == ScrollMode.AutoScroll){
        	switch (autoScrollType) {
				case 0:
					controller = new ShadowAutoScroller(callback, loader, holder, canvasFactory);
					break;
				case 1:
					controller = new SlideAutoScroller(callback, loader, holder, canvasFactory);
					break;
				default:
					break;
			}
        }
        return controller;
    }
}
