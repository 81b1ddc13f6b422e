/*
 * Draws a framed copy of the page strip around a touch point while text is being selected.
 * setPosition records the point and places a frame of fixed width inside viewWidth. draw then
 * clips the page, as painted by SelectionPainter.draw, into that frame and paints a nine-patch
 * border and pointer triangles over it. The frame goes above the point unless it would cross
 * PopMetrics.topBound. With the below flag it goes two gaps above the point unless that is within
 * 10 px of the top. In either fallback case it goes under the point. setPosition must run before
 * draw.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.ui.extension.pop.base.PopMetrics;
import com.torbedor.iReader.util.CommonUtils;

public final class MagnifierDrawable extends Drawable {
    /**
     * Frame width in pixels (150 dp), shared by all instances and reset by each constructor. draw
     * uses it as the nine-patch width.
     */
    private static int sharedWidth = 0;
    /**
     * Width of the host view, set by the caller. setPosition keeps the frame's right edge at least
     * 5 px inside it.
     */
    public int viewWidth;
    public int anchorY;
    private Bitmap triangleDown = null;
    private Bitmap triangleOn = null;
    private Bitmap triangleOnSmall;
    private Bitmap triangleDownBig;
    private Paint paint;
    private int width;
    private Bitmap frame;
    private SelectionPainter painter;
    private Point position;
    private int frameHeight;
    /**
     * Vertical distance between the touch point and the nearer edge of the frame: frame height
     * plus 20 px.
     */
    private int gap;
    /**
     * Unclamped touch x. The pointer triangle is drawn at this x even when the frame itself was
     * shifted to stay on screen.
     */
    private int touchX = 0;
    private boolean below = false;

    /**
     * Loads the frame and four triangle bitmaps from ImageCache. The frame bitmap must carry a
     * nine-patch chunk, because draw builds a NinePatch from it.
     */
    public MagnifierDrawable(SelectionPainter painter) {
        this.painter = painter;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.frame = ImageCache.getInstance().getBitmap(R.drawable.magnifier_plus, null);
        this.triangleDown = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_down, null);
        this.triangleOnSmall = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_on_small, null);
        this.triangleDownBig = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_down_big, null);
        this.triangleOn = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_on, null);
        this.frameHeight = this.frame.getHeight();
        this.gap = this.frameHeight + 20;
        sharedWidth = CommonUtils.dipToPx(AppContext.getContext(), 150);
        this.width = sharedWidth;
    }

    /**
     * Each bitmap is recycled only if it is not already recycled, so a second call is harmless.
     * draw must not run afterwards, since it draws these bitmaps.
     */
    public final void recycleBitmaps() {
        if (!this.triangleDown.isRecycled()) {
            this.triangleDown.recycle();
        }
        if (!this.triangleDownBig.isRecycled()) {
            this.triangleDownBig.recycle();
        }
        if (!this.frame.isRecycled()) {
            this.frame.recycle();
        }
        if (!this.triangleOn.isRecycled()) {
            this.triangleOn.recycle();
        }
        if (!this.triangleOnSmall.isRecycled()) {
            this.triangleOnSmall.recycle();
        }
    }

    /**
     * Centres the frame on x, then clamps it. Example with width 300 and viewWidth 1080: x 1000
     * gives 850, and 850 + 300 >= 1080 moves it to 775. x 100 gives -50, which becomes 0.
     */
    public final void setPosition(int x, int y, boolean below) {
        this.below = below;
        this.position = new Point();
        this.position.x = x;
        this.position.y = y;
        this.touchX = x;
        this.position.x -= this.width >> 1;
        if (this.position.x + this.width >= this.viewWidth) {
            this.position.x = (this.viewWidth - this.width) - 5;
        } else if (this.position.x <= 0) {
            this.position.x = 0;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Two saves: the first restore drops the clip and page offset used for the content, and
        // the final restore undoes the translation used for the border and triangles.
        canvas.save();
        canvas.save();
        if (!this.below) {
            // Candidate frame above the point, from y - frameHeight - gap to y - gap.
            Rect rect = new Rect(this.position.x, (this.position.y - this.frameHeight) - this.gap, this.position.x + this.width, this.position.y - this.gap);
            if (rect.top < PopMetrics.topBound) {
                // No room above the touch point: show the magnifier below it
                rect = new Rect(this.position.x, this.position.y + this.gap, this.position.x + this.width, (this.position.y + this.gap) + this.frameHeight);
                canvas.clipRect(rect);
                // The page is shifted down by gap + frameHeight - 20, so the clip shows page rows
                // y - frameHeight + 20 to y + 20, the same strip as the above-point case.
                canvas.translate(0.0f, this.gap + this.frameHeight - 20);
                this.painter.draw(canvas);
                canvas.restore();
                NinePatch ninePatch = new NinePatch(this.frame, this.frame.getNinePatchChunk(), null);
                Rect rect2 = new Rect(0, 0, sharedWidth, this.frame.getHeight());
                canvas.translate(this.position.x, this.position.y + this.gap);
                ninePatch.draw(canvas, rect2);
                // The centred triangle sits on top of the frame, overlapping it by 3 px. The big
                // triangle marks the touch x, 5 px inside the frame's top.
                canvas.drawBitmap(this.triangleOn, (sharedWidth - this.triangleOn.getWidth()) >> 1, -this.triangleOn.getHeight() + 3, null);
                canvas.drawBitmap(this.triangleDownBig, (this.touchX - this.position.x) - (this.triangleDownBig.getWidth() >> 1), 5.0f, null);
            } else {
                canvas.clipRect(rect);
                // Shifting up by gap + 20 shows page rows from y - frameHeight + 20 to y + 20, the
                // strip ending 20 px below the touch point.
                canvas.translate(0.0f, -this.gap - 20);
                this.painter.draw(canvas);
                canvas.restore();
                NinePatch ninePatch = new NinePatch(this.frame, this.frame.getNinePatchChunk(), null);
                Rect rect2 = new Rect(0, 0, sharedWidth, this.frame.getHeight());
                canvas.translate(this.position.x, (this.position.y - this.frameHeight) - this.gap);
                ninePatch.draw(canvas, rect2);
                canvas.drawBitmap(this.triangleDown, (sharedWidth - this.triangleDown.getWidth()) >> 1, this.frameHeight - 2, null);
                // The small triangle marks the touch x, 5 px above the frame's bottom edge.
                canvas.drawBitmap(this.triangleOnSmall, (this.touchX - this.position.x) - (this.triangleOnSmall.getWidth() >> 1), (this.frameHeight - this.triangleOnSmall.getHeight()) - 5, null);
            }
        } else {
            // Frame two gaps above the point. Example: frameHeight 100 gives gap 120, so y 200
            // gives top -40. That is not above 10, so the frame is drawn under the point instead.
            int top = this.position.y - (this.gap << 1);
            int offset = -(this.gap << 1) + 20;
            if (top > 10) {
                // The clip is the frame at top, and the offset makes it show page rows from y - 20
                // to y + frameHeight - 20.
                canvas.clipRect(new Rect(this.position.x, (this.position.y - 20) + offset, this.position.x + this.width, ((this.position.y + this.frameHeight) + offset) - 20));
                canvas.translate(0.0f, offset);
                this.painter.draw(canvas);
                canvas.restore();
                NinePatch ninePatch = new NinePatch(this.frame, this.frame.getNinePatchChunk(), null);
                Rect rect2 = new Rect(0, 0, sharedWidth, this.frame.getHeight());
                canvas.translate(this.position.x, top);
                ninePatch.draw(canvas, rect2);
                canvas.drawBitmap(this.triangleDown, (sharedWidth - this.triangleDown.getWidth()) >> 1, this.frameHeight - 2, null);
                canvas.drawBitmap(this.triangleDownBig, (this.touchX - this.position.x) - (this.triangleDownBig.getWidth() >> 1), 5.0f, null);
            } else {
                canvas.clipRect(new Rect(this.position.x, this.position.y + this.gap, this.position.x + this.width, (this.position.y + this.gap) + this.frameHeight));
                // Shifting down by gap + 20 shows the same rows, y - 20 to y + frameHeight - 20,
                // as the branch above.
                canvas.translate(0.0f, this.gap + 20);
                this.painter.draw(canvas);
                canvas.restore();
                NinePatch ninePatch = new NinePatch(this.frame, this.frame.getNinePatchChunk(), null);
                Rect rect2 = new Rect(0, 0, sharedWidth, this.frame.getHeight());
                canvas.translate(this.position.x, this.position.y + this.gap);
                ninePatch.draw(canvas, rect2);
                canvas.drawBitmap(this.triangleOn, (sharedWidth - this.triangleOn.getWidth()) >> 1, -this.triangleOn.getHeight() + 3, null);
                canvas.drawBitmap(this.triangleDownBig, (this.touchX - this.position.x) - (this.triangleDownBig.getWidth() >> 1), 5.0f, null);
            }
        }
        canvas.restore();
    }

    /**
     * Alpha and colour filters have no effect on this drawable.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }
}
