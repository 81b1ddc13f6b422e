/*
 * Auto-scrolls by sweeping a horizontal boundary down the content area. Page B is shown above the
 * boundary and page A below it, with a shadow stroke on the boundary. Each draw adds steps to
 * mOffset, and once it passes the scroll height, drawPreviousPage supplies a new pair and the
 * sweep restarts at 0. prepare fills both pages and posts message 308. refreshPage writes page A's
 * or page B's range, chosen by flipped, back into the forward state.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

public final class ShadowAutoScroller extends AbstractPageAnimation {
    /**
     * Set only after prepare has loaded a pair; until then refreshPage leaves the forward state
     * alone.
     */
    private boolean mAutoRunning;
    private float mOffset;
    private Paint mPaint;

    public ShadowAutoScroller(BookCallback callback, PageLoader loader,
            SurfaceHolder holder, PageCanvasFactory factory) {
        super(callback, loader, holder);
        // The stroke uses a 10-pixel repeating vertical gradient; the doubled 0.5 stop gives a
        // hard change halfway down rather than a blend.
        mPaint = new Paint();
        mPaint.setStrokeWidth(10);
        Paint paint = mPaint;
        int[] arrayOfInt = new int[4];
        arrayOfInt[0] = 1711276032;
        arrayOfInt[2] = 16777215;
        arrayOfInt[3] = 1728053247;
        float[] arrayOfFloat = {0, 0.5F, 0.5F, 1 };
        Shader.TileMode localTileMode = Shader.TileMode.REPEAT;
        paint.setShader(new LinearGradient(0, 0, 0, 10, arrayOfInt,arrayOfFloat, localTileMode));
        this.pageA = new RenderRequest();
        this.pageB = new RenderRequest();
        this.pageA.drawer = factory.create();
        this.pageB.drawer = factory.create();
    }

    @Override
    final void refreshPage() {
        if (mAutoRunning && pageA != null) {
            PageLine curInfo = this.layout.getForwardState();
            if (!flipped){
            	curInfo.copyFrom(pageA.range);
            }else{
            	curInfo.copyFrom(pageB.range);
            }
        }
    }

    /**
     * A drag moves the boundary by -y, clamped to the range 0 to the bottom of page A's area; for
     * example, offset 30 with y 50 gives -20, which becomes 0.
     */
    @Override
    public final void scrollBy(int x, int y) {
        mOffset -= y;
        if (mOffset < 0) {
        	mOffset = 0;
        }
        if (mOffset > pageA.range.area.bottom) {
        	mOffset = (int)pageA.range.area.bottom;
        }
        super.scrollBy(x, y);
    }

    /**
     * The loop normally runs once per frame. It repeats only after a new pair arrives, which is
     * then drawn from offset 0 plus steps in the same frame.
     */
    @Override
    public final void draw(Canvas canvas) {
        while (isRunning()) {
            TextRenderer renderer = this.layout.layout;
            float f1 = mOffset + steps;
            int scHeight = this.layout.layout.getScrollHeight();
            int left = (int) this.pageA.range.area.left;
            int top = renderer.getContentTop();
            int right = (int) this.pageA.range.area.right;
            if (f1 > scHeight) {
                if (drawPreviousPage()) {
                	mOffset = 0;
                	drawState.setTitle(getChapterTitle());
                    continue;
                }
                // With no further pair, the boundary stays at the bottom of the scroll area.
                f1 = scHeight;
            }
            mOffset = f1;
            // Converts the offset to canvas y. With top 40 and offset 100 the boundary is 140:
            // page B fills 40 to 140, and page A fills 140 to the scroll height plus 40.
            float f3 = top + mOffset;
            
            clipPath.rewind();
            clipPath.addRect(left, top, right, f3,Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(clipPath);
            this.pageB.drawer.drawTo(canvas);
            canvas.restore();
            
            clipPath.rewind();
            clipPath.addRect(left, f3, right, scHeight + top,Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(clipPath);
            this.pageA.drawer.drawTo(canvas);
            canvas.restore();
            
        	canvas.save();
        	// Translating before drawing keeps the repeating gradient aligned to the boundary
        	// rather than to the canvas top.
        	canvas.translate(0, f3);
        	canvas.drawLine(left, 0, right, 0, mPaint);
        	canvas.restore();
        	break;
        }
    }

    /**
     * Interpolates between offsetX and offsetY of page A by mOffset over the area bottom. With 100
     * and 300, bottom 800 and offset 400, it gives 0.5 × 200 + 100 = 200. The forward state is
     * used when page A is null.
     */
    @Override
    public final float getProgress() {
        PageLine pageLine = this.layout.getForwardState();
        if (this.pageA != null) {
        	pageLine = this.pageA.range;
        }
        float f1 = pageLine.offsetX;
        float f2 = pageLine.offsetY - pageLine.offsetX;
        float localFloat3 = mOffset / pageLine.area.bottom;
        return localFloat3 * f2 + f1;
    }

    /**
     * When idle, it copies the forward state into page B, draws the current page and loads a pair.
     * If that fails, it restores the forward state from page B and returns without starting.
     */
    @Override
    public final void prepare() {
        if (isIdle()) {
            mAutoRunning = false;
            this.pageB.range.copyFrom(this.layout.getForwardState());
            drawCurrentPage();
            if (!drawPreviousPage()) {
                this.layout.getForwardState().copyFrom(this.pageB.range);
                return;
            }
            mAutoRunning = true;
        }
        
        super.prepare();
        // Removing first keeps at most one message 308 pending.
        this.handler.removeMessages(308);
        this.handler.sendEmptyMessage(308);
    }

    /**
     * There is nothing to release here.
     */
    @Override
    public final void recycle() {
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
