/*
 * Auto-scrolls by sliding text upward. Page A moves up by mOffset and page B follows directly
 * beneath it, so at an offset equal to the scroll height page B fills the area, and
 * drawPreviousPage brings in a new pair. refreshPage maps the offset to the first line of page A
 * still in view. scrollBy lets a drag move the offset or, at scrollLimit, swap pairs through
 * drawNextPage.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.SurfaceHolder;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

public final class SlideAutoScroller extends AbstractPageAnimation {
    private float mOffset;

    public SlideAutoScroller(BookCallback callback, PageLoader loader,SurfaceHolder holder,PageCanvasFactory canvasFactory) {
        super(callback, loader, holder);
        this.pageA = new RenderRequest();
        this.pageB = new RenderRequest();
        this.pageA.drawer = canvasFactory.create();
        this.pageB.drawer = canvasFactory.create();
    }

    /**
     * j indexes page A's line arrays from 0 while i runs from startIndex to endIndex. The first
     * line whose height exceeds mOffset gives the position; with heights 40, 80, 120 and offset
     * 50, j is 1. If no line qualifies, page B's range is used.
     */
    @Override
    final void refreshPage() {
        PageLine curInfo = this.layout.getForwardState();
        PageLine backInfo = this.layout.getBackwardState();
        
        PageLine pageLine = this.pageA.range;
        float offset = mOffset;

        boolean offsetFound = false;
        for (int i = pageLine.startIndex, j = 0; i <= pageLine.endIndex; i++, j++) {
            if (pageLine.heights[j] > offset) {

                curInfo.state.setChapter(true, pageLine.starts[j]);
                curInfo.state.setElement(true, pageLine.ends[j]);
                curInfo.state.setOffset(true, pageLine.widths[j]);
                
                offsetFound = true;
                break;
            }
        }
        if (!offsetFound) { // no line below the offset, copy the next page
            curInfo.copyFrom(this.pageB.range);
        }
        // The result goes to the backward state, and the forward state is cleared afterwards.
        backInfo.copyFrom(curInfo);
        curInfo.clearState();
    }

    /**
     * A drag that would bring the offset to scrollLimit or below swaps in the other pair and sets
     * the offset to y plus the scroll height, for example -20 and 1000 giving 980. If drawNextPage
     * fails, the offset is unchanged.
     */
    @Override
    public final void scrollBy(int x, int y) {
        if (mOffset + y <= this.layout.layout.scrollLimit) {
        	if (drawNextPage()){
                mOffset = y + this.layout.layout.getScrollHeight();
        	}
        } else {
            // No clamp here; draw handles an offset past the scroll height.
            mOffset += y;
        }
        super.scrollBy(x, y);
    }

    /**
     * With height 1000, top 50 and offset 300, page A is clipped to 50 to 750 and shifted up 300,
     * and page B is clipped to 750 to 1050 and shifted down 700. The loop repeats only after a new
     * pair arrives.
     */
    @Override
    public final void draw(Canvas canvas) {
        while (isRunning()) {
            TextRenderer layout = this.layout.layout;
            float steps = mOffset + this.steps;
            int contentHeight = this.layout.layout.getScrollHeight();
            int contentLeft = (int) this.pageA.range.area.left;
            int contentTop = layout.getContentTop();
            int contentRight = (int) this.pageA.range.area.right;
            if (steps > contentHeight) {
                if (drawPreviousPage()) {
                	mOffset = 0;
                    drawState.setTitle(getChapterTitle());
                    continue;
                }
                // With no further pair, the slide stops with page B filling the area.
                steps = contentHeight;
            }
            mOffset = steps;
            int bottom = contentHeight + contentTop;
            clipPath.rewind();
            clipPath.addRect(contentLeft, contentTop, contentRight, bottom - mOffset,Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.translate(0, -mOffset);
            this.pageA.drawer.drawTo(canvas);
            canvas.restore();

            clipPath.rewind();
            clipPath.addRect(contentLeft, bottom - mOffset, contentRight,bottom, Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(clipPath);
            float height = contentHeight - mOffset;
            canvas.translate(0, height);
            this.pageB.drawer.drawTo(canvas);
            canvas.restore();
        	break;
        }
    }

    /**
     * The offset over the area bottom scales the offsetX to offsetY span of page A, or of the
     * forward state when page A is null.
     */
    @Override
    public final float getProgress() {
        PageLine pageLine = this.layout.getForwardState();
        if (this.pageA != null) {
        	pageLine = this.pageA.range;
        }
        float  offsetX = pageLine.offsetX;
        float  offsetY = pageLine.offsetY - pageLine.offsetX;
        float  offset = mOffset / pageLine.area.bottom;
        return offset * offsetY + offsetX;
    }

    /**
     * When idle, it fills page B from the forward state and draws both pages. Unlike
     * ShadowAutoScroller, a failed load returns without restoring the forward state and keeps no
     * running flag.
     */
    @Override
    public final void prepare() {
        if (isIdle()) {
            this.pageB.range.copyFrom(this.layout.getForwardState());
            drawCurrentPage();
            if (!drawPreviousPage()) {
                return;
            }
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
}
