/*
 * Interface for the view that paints reader pages: bitmap and surface drawing, view geometry and
 * scrolling, and attaching page animation and scroll controllers. PageLoader calls renderPage,
 * passing itself, and then drawBackground with the shared DrawState when the toolbar needs
 * refreshing.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.torbedor.iReader.animation.PageAnimation;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.anim.ScrollController;

public interface RenderView {
    void drawBitmap(Bitmap bitmap, Canvas canvas);

    void drawBitmapToSurface(Bitmap bitmap, SurfaceHolder surfaceHolder);

    void applySettings(ReaderConfig readerConfig);

    int getLeft();

    int getRight();

    int getWidth();

    int getHeight();

    int getTop();

    int getBottom();

    void scrollTo(int x, int y, boolean isDrawBitmap);

    int getScrollX();

    int getScrollY();

    int getScrollRange();

    int getViewState();

    void drawBackground(DrawState drawState, Canvas canvas);

    /**
     * PageLoader.draw makes this call while holding the loader's own monitor.
     */
    void renderPage(PageLine canvasPosition, Canvas canvas, PageLoader pageTurn);

    void onSurfaceReady(SurfaceHolder surfaceHolder);

    void attachSurface(PageAnimation pageAnim, SurfaceHolder holder);

    void attachCallback(ScrollController scroller, SurfaceHolder holder);
}
