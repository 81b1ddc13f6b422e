/*
 * Runs the same sweep as ShadowAutoScroller, but hands frames to a ShadowCurlRenderer. Each draw
 * sets the region and progress and asks glView to render. The renderer gets both pages' bitmaps
 * again whenever the pair changes. prepare starts the loop with startScrollThread instead of a
 * handler message.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;
import com.torbedor.iReader.read.curl.ShadowCurlRenderer;

public final class ShadowCurlAutoScroller extends GlPageAnimation {
    /**
     * Set only after prepare has loaded a pair; refreshPage writes nothing before that.
     */
    private boolean mAutoRunning;
    private float mOffset;
    private Paint mPaint;

    public ShadowCurlAutoScroller(BookCallback callback, PageLoader loader, SurfaceHolder holder, PageCanvasFactory factory) {
        super(callback, loader, holder);
        this.renderer = new ShadowCurlRenderer();
        mPaint = new Paint();
        mPaint.setStrokeWidth(10);
        Paint paint = mPaint;
        int[] arrayOfInt = new int[4];
        arrayOfInt[0] = 0x66000000;
        arrayOfInt[2] = 16777215;
        arrayOfInt[3] = 0x66ffffff;
        float[] arrayOfFloat = {0, 0.5f, 0.5f, 1f };
        Shader.TileMode localTileMode = Shader.TileMode.REPEAT;
        paint.setShader(new LinearGradient(0, 0, 0, 10, arrayOfInt,arrayOfFloat, localTileMode));
        // Each page gets its own drawer, whose bitmap the renderer later receives.
        this.pageA = new RenderRequest();
        this.pageB = new RenderRequest();
        this.pageA.drawer = factory.create();
        this.pageB.drawer = factory.create();
    }

    /**
     * While auto-running, it writes page A's range, or page B's once flipped, into the forward
     * state.
     */
    @Override
    final void refreshPage() {
        if (mAutoRunning && pageA != null) {
            PageLine curInfo = this.layout.getForwardState();
            if (!flipped)
                curInfo.copyFrom(pageA.range);
            else
                curInfo.copyFrom(pageB.range);
        }
    }

    @Override
	public final void scrollBy(int x, int y) {
        // Clamped like the Canvas version: with bottom 800, offset 790 and y -30, the result is
        // 820, which becomes 800.
        mOffset -= y;
        if (mOffset < 0)
        	mOffset = 0;
        if (mOffset > pageA.range.area.bottom)
            mOffset = (int) pageA.range.area.bottom;
        super.scrollBy(x, y);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Stops at once when not running. Within the scroll height, a frame only passes
        // region and progress to the renderer and requests a GL render. Beyond it, a new pair
        // resets the offset to 0 and repeats the loop; with no new pair, mOffset is pinned to the
        // height.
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
                // The region is page A's whole area every frame; only the progress value carries
                // the sweep position.
                this.renderer.setRegion(new RectF(contentLeft, contentTop,contentRight, contentBottom), 0, null, null);
                this.renderer.setProgress(mOffset);
                if (this.glView != null) {
                    this.glView.requestRender();
                }
                break;
            }
            if (!drawPreviousPage()) {
                mOffset = contentHeight;
                break;
            }
            mOffset = 0;
            if (renderer != null){
            	// The pair has changed, so the renderer is given both new bitmaps.
            	renderer.setBitmaps(pageA.drawer.getBitmap(),pageB.drawer.getBitmap());
            }
            drawState.setTitle(getChapterTitle());
        }
    }

    /**
     * Same interpolation as ShadowAutoScroller: offsetX plus the offsetY minus offsetX span,
     * scaled by mOffset over the area bottom.
     */
    @Override
    public final float getProgress() {
        PageLine region = this.layout.getForwardState();
        if (pageA != null){
        	region = pageA.range;
        }
        float progX = region.offsetX;
        float progY = region.offsetY - region.offsetX;
        float offset = mOffset / region.area.bottom;
        return progY * offset + progX;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final void prepare() {
        // If the first load fails, it restores the forward state from page B and returns before
        // super.prepare, so no scroll thread starts.
        if (isIdle()) {
        	mAutoRunning = false;
            this.pageB.range.copyFrom(this.layout.getForwardState());
            drawCurrentFrame();
            if (!drawPreviousPage()) {
                this.layout.getForwardState().copyFrom(this.pageB.range);
                return;
            }
			mAutoRunning = true;
        }
        super.prepare();
        // Bitmaps are bound after super.prepare and before the scroll thread starts drawing.
        if (this.renderer != null){
        	this.renderer.setBitmaps(pageA.drawer.getBitmap(),pageB.drawer.getBitmap());
        }
        startScrollThread();
    }

    /**
     * Book input is disabled while flipped is set.
     */
    @Override
    public final void update() {
        super.update();
        this.book.setEnabled(!flipped);
    }
}
