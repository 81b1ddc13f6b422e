/*
 * Slides text upward like SlideAutoScroller, but hands frames to a FlatPageRenderer. Each draw
 * passes page A's area and the offset as progress and asks glView to render. Whenever a pair
 * changes, through a drag in scrollBy, in draw or in prepare, both bitmaps are bound to the
 * renderer again. prepare starts the loop with startScrollThread.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.FlatPageRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

public final class SlideCurlAutoScroller extends GlPageAnimation {
    private float mOffset;

    public SlideCurlAutoScroller(BookCallback bookCallback, PageLoader pageLoader,SurfaceHolder holder,PageCanvasFactory pageCanvasFactory) {
        super(bookCallback, pageLoader, holder);
        this.renderer = new FlatPageRenderer();
        this.pageA = new RenderRequest();
        this.pageB = new RenderRequest();
        this.pageA.drawer = pageCanvasFactory.create();
        this.pageB.drawer = pageCanvasFactory.create();
    }

    /**
     * Finds the first line of page A whose height exceeds mOffset; with heights 30, 60, 90 and
     * offset 60, j is 2. If no line qualifies, page B's range is copied. The result goes to the
     * backward state.
     */
    @Override
    final void refreshPage() {
    	PageLine curInfo = this.layout.getForwardState();
        PageLine backInfo = this.layout.getBackwardState();
        PageLine pageLine = this.pageA.range;
        float offset = mOffset;

        boolean offsetIsFound = false;
        for (int i = pageLine.startIndex, j = 0; i <= pageLine.endIndex; i++, j++) {
            if (pageLine.heights[j] > offset) {
            	// 计算curInfo 范围
                curInfo.state.setChapter(true, pageLine.starts[j]);
                curInfo.state.setElement(true, pageLine.ends[j]);
                curInfo.state.setOffset(true, pageLine.widths[j]);
                offsetIsFound = true;
                break;
            }
        }
        if (!offsetIsFound) {
            curInfo.copyFrom(this.pageB.range);
        }
        backInfo.copyFrom(curInfo);
        curInfo.clearState();
    }

    /**
     * At or below scrollLimit, a successful drawNextPage sets the offset to y plus the scroll
     * height and rebinds the bitmaps; otherwise the offset moves by y without a clamp.
     */
    @Override
    public final void scrollBy(int x, int y) {
        if (mOffset + y <= this.layout.layout.scrollLimit) {
            if (drawNextPage()) {
                mOffset = y + this.layout.layout.getScrollHeight();
                if (renderer != null){
                	renderer.setBitmaps(pageA.drawer.getBitmap(),pageB.drawer.getBitmap());
                }
            }
        }else {
            this.mOffset += y;
        }
        super.scrollBy(x, y);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Stops when not running. Unlike ShadowCurlAutoScroller, having no next pair
        // leaves mOffset at its last value rather than the height.
        for (;;) {
            if (!isRunning())
                break;
            TextRenderer layout = this.layout.layout;
            float steps = mOffset + this.steps;
            int contentHeight = this.layout.layout.getScrollHeight();
            int contentLeft = (int) this.pageA.range.area.left;
            int contentTop = layout.getContentTop();
            int contentRight = (int) this.pageA.range.area.right;
            int contentBottom = (int) this.pageA.range.area.bottom;
            if (!(steps > contentHeight)) {
            	mOffset = steps;
                // The region is the whole of page A's area each frame, and the progress is the raw
                // offset.
                this.renderer.setRegion(new RectF(contentLeft, contentTop,contentRight, contentBottom), 0, null, null);
                this.renderer.setProgress(mOffset);
                if (this.glView != null) {
                    this.glView.requestRender();
                }
                break;
            }
            if (!drawPreviousPage())
                break;
            mOffset = 0;
            if (renderer != null){
            	// Both bitmaps are rebound so the renderer shows the new pair from offset 0.
            	renderer.setBitmaps(pageA.drawer.getBitmap(),pageB.drawer.getBitmap());
            }
            drawState.setTitle(getChapterTitle());
        }
    }

    /**
     * Same interpolation as the other auto scrollers: offsetX plus the span scaled by mOffset over
     * the area bottom.
     */
    @Override
    public final float getProgress() {
        PageLine curl = this.layout.getForwardState();
        if (this.pageA != null) {
        	curl = this.pageA.range;
        }
        float  offsetX = curl.offsetX;
        float  offsetY = curl.offsetY - curl.offsetX;
        float  offset = mOffset / curl.area.bottom;
        return offsetY * offset + offsetX;
    }

    @Override
    public final void recycle() {
    }

    /**
     * A failed first load returns before super.prepare and leaves the forward state as it is.
     */
    @Override
    public final void prepare() {
        if (isIdle()) {
            this.pageB.range.copyFrom(this.layout.getForwardState());
            drawCurrentFrame();
            if (!drawPreviousPage()) {
                return;
            }
        }
        super.prepare();
        // Bitmaps are bound after super.prepare and before the scroll thread starts.
        if (this.renderer != null){
        	this.renderer.setBitmaps(pageA.drawer.getBitmap(),pageB.drawer.getBitmap());
        }
        startScrollThread();
    }
}
