/*
 * Runs a double-buffered page turn on a SurfaceView. frontBitmap holds the page on screen, and
 * backBitmap receives the next page from renderLine, which draws it through the PageLoader and
 * then overlays stored annotations. startDrag hands both bitmaps to the animator, starts its
 * scroll and posts message 305. AnimationHandler answers each 305 with swapBuffers, which draws
 * one frame and reposts 305 until computeScroll reports the scroll done; it then pushes the back
 * bitmap and swaps the two references. refreshIfNeeded and stop drop queued 305 messages, ending a
 * turn in progress, and subclasses pick the animator or override the turn steps.
 */
package com.torbedor.iReader.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.ReaderConfig;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.Core.layout.Paragraph;

abstract class BasePageAnimation implements PageAnimation {
    
    /**
     * Read again on every startDrag and onTouchUp. Only the background-image flag and the
     * background color are used, to set the animator's direction.
     */
    protected ReaderConfig pageLayout;
    protected PageLoader core;
    
    protected SurfaceHolder holder;
    /**
     * Scroll-driven turn effect, null unless a subclass sets it. refreshPage allows for null, but
     * the other turn methods need it non-null.
     */
    protected com.torbedor.iReader.animation.PageAnimation animator;
    /**
     * Set by cancel and cleared by onStart. While it is set, onTouchUp does not start a drag.
     */
    protected boolean finished;
    protected Handler handler;
    /**
     * True once a touch move arrives or after cancel. It stops refreshPage from pushing and
     * onTouchUp from starting a drag, and is cleared by onStart and when a scroll ends in
     * swapBuffers.
     */
    protected boolean dragged;
    /**
     * frontBitmap is the page last shown and backBitmap is the render target for the next page.
     * swapIfReady exchanges the references, so neither field keeps naming the same Bitmap.
     */
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;
    
    /**
     * A single Canvas re-pointed with setBitmap at whichever bitmap is being drawn; renderLine and
     * refreshPage each set it before drawing.
     */
    protected Canvas canvas;
    protected AnimationListener listener;
    /**
     * Set by renderLine once a page is ready; onTouchMove and onStart act on the animator only
     * while it is set.
     */
    protected boolean animating;
    
    public BasePageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
        this.core = core;
        this.holder = holder;
        this.backBitmap = backBitmap;
        this.frontBitmap = frontBitmap;
        this.canvas = new Canvas();
    }
    
    /**
     * Queries the annotations between this line's start and end offsets, keyed also by startTime,
     * and draws them on canvas. Annotations with a note are underlined in blue; the others go
     * through the drawElements variants. Each drawn annotation gets textRegion, the union of its
     * drawn rectangles, and notes also get markRegion, the bounds of the mark icon.
     */
    private void drawMarks(PageLine line, Canvas canvas) {
        long startPos = line.state.getConfig(true).getOffset();
        long endPos = line.state.getConfig(false).getOffset();
        LineCursor c = new LineCursor();
        // The result replaces line.lines; a null result draws nothing.
        line.lines = BookDao.getInstance().queryAnnotations(startTime, startPos, endPos);
        if(line.lines != null) {
            int length = line.lines.size();
            for(int i=0; i<length; i++) {
                Annotation mark = (Annotation) line.lines.get(i);
                if(mark != null)
                {
                    // One cursor is reused for every annotation, which is safe because both ends
                    // are set each time.
                    c.set(true, ChapterConfig.forOffset(mark.startOffset));
                    c.set(false, ChapterConfig.forOffset(mark.endOffset));
                    if(line != null && mark != null)
                    {
                        boolean req = mark.note != null;
                        // Only the part of the annotation inside this line is drawn; when there is
                        // no overlap, the annotation is skipped.
                        LineCursor intersection = LineCursor.intersect(line.state, c);
                        if (intersection != null) {
                            ReadDataSource ds = core.pageInfo;
                            TextRenderer view = core.layout;
                            LineHit hit = null;
                            LineHit lastHit = null;
                            PointSpan region = new PointSpan();
                            Path path = null;
                            Paint paint = new Paint();
                            paint.setColor(0xff087ec3);
                            // Walks the paragraphs the line covers, endIndex included. A paragraph
                            // lying wholly inside the overlap is drawn whole with the From
                            // variants; a partial overlap draws only range2 with the At variants.
                            for (int i1 = line.startIndex; i1 <= line.endIndex; i1++) {
                                Paragraph p = (Paragraph) view.lineConfig.paragraphs.get(i1);
                                LineCursor range1 = p.buildRect(ds);
                                LineCursor range2 = LineCursor.intersect(range1, intersection);
                                if (range2 != null) {
                                    if (range2.equals(range1)) {
                                        if (req) {
                                            hit = view.drawUnderlineFrom(canvas, p, ds, paint);
                                        } else {
                                            hit = view.drawElementsFrom(canvas, p, ds);
                                        }
                                    } else {
                                        if (req) {
                                            hit = view.drawUnderlineAt(canvas, p, range2, ds, paint);
                                        } else {
                                            hit = view.drawElementsAt(canvas, p, range2, ds);
                                        }
                                    }
                                    // Each drawn piece adds its rectangle, in device points, to
                                    // path. region keeps only the last one, so after the loop
                                    // region.end is the device end of the final piece.
                                    if (hit != null) {
                                        if (path == null) {
                                            path = new Path();
                                        }
                                        lastHit = hit;
                                        region.start = view.toDevicePoint(hit.area.start);
                                        region.end = view.toDevicePoint(hit.area.end);
                                        path.addRect(region.start.x, region.start.y, region.end.x, region.end.y, Path.Direction.CW);
                                    }
                                }
                            }
                            // path is non-null only if at least one piece was drawn, which also
                            // means lastHit and region are set.
                            if (path != null) {
                                if(req) {
                                    // The icon is centered on the end of the last piece. For a
                                    // 32x32 icon ending at (200, 400), markRegion spans (184, 384)
                                    // to (216, 416) in device points, while the icon is drawn at
                                    // that end converted to local points, one pixel lower.
                                    Bitmap me = ImageCache.getInstance().getBitmap(R.drawable.mark, null);
                                    Region mreg = new Region();
                                    mreg.set(
                                            (region.end.x - me.getWidth()/2),
                                            (region.end.y - me.getHeight()/2),
                                            (region.end.x + me.getWidth()/2),
                                            (region.end.y + me.getHeight()/2)
                                            );
                                    mark.markRegion = mreg;
                                    region.start = view.toLocalPoint(lastHit.area.start);
                                    region.end = view.toLocalPoint(lastHit.area.end);
                                    canvas.drawBitmap(
                                            me,
                                            (region.end.x - me.getWidth()/2),
                                            (region.end.y - me.getHeight()/2) + 1,
                                            null);
                                }
                                // textRegion is built by clipping the path to its own bounding
                                // box, so it covers exactly the drawn rectangles.
                                RectF reg = new RectF();
                                path.computeBounds(reg, true);
                                Region txtreg = new Region();
                                txtreg.setPath(path, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
                                mark.textRegion = txtreg;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the next page in backBitmap: clears it to transparent, lets core draw the page,
     * then overlays annotations. It also sets animating, which later move and start events check.
     */
    protected final void renderLine(PageLine line) {
        backBitmap.eraseColor(0);
        canvas.setBitmap(backBitmap);
        core.draw(line, canvas, true);
        // highlightPaint is shared through core.layout. DARKEN tints the opaque page that
        // core.draw already drew, leaves the text dark and the page opaque; the mode is reset right after.
        core.layout.highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        drawMarks(line, canvas);
        core.layout.highlightPaint.setXfermode(null);
        animating = true;
    }
    
    /**
     * Ends any turn in progress before a new one. A running animation has its buffers swapped and
     * its scroll stopped, the handler is created on first use, and queued 305 messages are dropped
     * so the old frame loop stops swapping. animator must be non-null here.
     */
    private void refreshIfNeeded() {
        if (animator.isAnimating()) {
            swapIfReady();
            animator.stopScroll();
        }
        if (handler == null) {
            handler = new AnimationHandler(this);
        }
        handler.removeMessages(305);       
    }
    
    /**
     * Passed as the first key to queryAnnotations in drawMarks; it is 0 until setStartTime is
     * called.
     */
    private long startTime;
    
    @Override
    public final void setListener(AnimationListener listener) {
        this.listener = listener;
    }
    
    /**
     * Shows bitmap on the surface, then tells the listener. The listener therefore fires once per
     * pushed bitmap, not for frames drawn through attachSurface.
     */
    protected final void pushBitmap(Bitmap bitmap) {
        core.layout.drawBitmapToSurface(bitmap, holder);
        if(listener !=null)
            listener.onComplete();
    }
    
    /**
     * Always redraws the current page into frontBitmap; redraw only decides whether it is also
     * pushed.
     */
    @Override
    public final void refreshPage(boolean redraw) {
        canvas.setBitmap(frontBitmap);
        core.getForwardState();
        core.drawCurrent(canvas);
        // Pushing needs no drag under way and either no animator or an idle one. For example, a
        // null animator with dragged false gives true, and an animating animator gives false.
        boolean valid = (!dragged && (animator != null && !animator.isAnimating() || animator ==null));
        if (redraw && valid) {
            pushBitmap(frontBitmap);
        }
    }
    
    /**
     * Pushes frontBitmap, which after a swap holds the page most recently rendered.
     */
    @Override
    public final void showBackPage() {
        pushBitmap(frontBitmap);
    }
    
    @Override
    public final boolean isFinished() {
        return finished;
    }
    
    /**
     * Exchanges the two references with no check, leaving callers to decide when. Afterwards the
     * page rendered into backBitmap is the one pushBitmap(frontBitmap) shows.
     */
    protected final void swapIfReady() {
        Bitmap b = frontBitmap;
        frontBitmap = backBitmap;
        backBitmap = b;
    }
    
    /**
     * Runs one frame of the turn for each 305 message. handler must be non-null while the scroll
     * is still moving, because this method reposts 305.
     */
    protected final void swapBuffers() {
        if (handler == null) {
            new Handler();
        }
        boolean pendingSwap = false;
        if (animator.isAnimating()) {
            // true means the scroll moved this step, so the frame is drawn through attachSurface
            // and 305 is posted again. false means the turn has ended: the back page is pushed,
            // the buffers are swapped and dragged is cleared, so refreshPage can push again.
            boolean updated = animator.computeScroll();
            if (!updated) {
                pushBitmap(backBitmap);
                swapIfReady();
            } else {
                pendingSwap = true;
                core.layout.attachSurface(animator,holder);
            }
            if (pendingSwap) {
                handler.sendEmptyMessage(305);
            } else {
                dragged = false;
            }
        } else {
            // With no animation running, the back page is shown at once and swapped, with no
            // repost.
            pushBitmap(backBitmap);
            swapIfReady();
        }

    }
    
    /**
     * Starts a full turn from (x, y). It renders the next page, gives the animator both bitmaps
     * and the prev direction, starts its scroll with 1000 passed, and posts the first 305 to start
     * the swapBuffers loop.
     */
    @Override
    public void startDrag(Context context, int x, int y, boolean prev) {
        if (handler == null) {
            new Handler();
        }
        // Must come before renderLine. If a turn is still animating, refreshIfNeeded swaps the
        // buffers, which would otherwise move the freshly rendered page to the front.
        refreshIfNeeded();   
        renderLine(core.getForwardState());
        pageLayout = core.getSettings();
        // Direction comes from the settings: a fixed value when a background image is used, otherwise the
        // background color.
        animator.setDirection(pageLayout.isBgImageUsed() ? -8531 : pageLayout.getBackgroundColor());
        animator.startPage(x, y, core.layout.getWidth(), core.layout.getViewState(), frontBitmap, backBitmap,prev);
        animator.startScroll(context, 1000);           
        handler.sendEmptyMessage(305);
    }
    
    @Override
    public final void drawPage(Canvas canvas) {
        // Draws the page on screen, frontBitmap, onto the caller's canvas.
        core.layout.drawBitmap(frontBitmap,canvas);
    }
    
    @Override
    public void onStart(Context context) {
        // The turn resumes only if a rendered page is still marked animating: the scroll is
        // restarted, stepped once, and 305 is posted.
        finished = false;
        dragged = false;
        if (animating) {
            animator.startScroll(context, 1000);
            animator.computeScroll();
            if (handler == null) {
                new Handler();
            }
            handler.sendEmptyMessage(305);
        }
        
    }
    
    @Override
    public void onFinish() {
        // Completes a turn without animation: stops any running one, renders the next page, swaps
        // it to the front and pushes it.
        refreshIfNeeded();
        renderLine(core.getForwardState());
        swapIfReady();
        pushBitmap(frontBitmap);
    }
    
    @Override
    public void onTouchMove(PointSpan posture) {
        // While a page is prepared, the animator follows the finger and each move is drawn
        // straight to the surface.
        dragged = true;
        if (animating) {
            animator.setTouchPoint(posture.end.x, posture.end.y); 
            core.layout.attachSurface(animator,holder);
        }
    }
    
    /**
     * Has no effect for these bitmap animations.
     */
    @Override
    public final void attach(SurfaceView surface, PageSurfaceRenderer glRender) {
        
    }
    
    @Override
    public void onTouchUp(PointSpan range) {
        animating = false;
        // The reverse flag of the span becomes the direction given to startPage and startDrag.
        boolean nextPage = range.isReverse();
        refreshIfNeeded();
        renderLine(core.getForwardState());
        pageLayout = core.getSettings();
        animator.setDirection(pageLayout.isBgImageUsed() ? -8531 : pageLayout.getBackgroundColor());
        animator.startPage(range.end.x, range.end.y, core.layout.getWidth(), core.layout.getViewState(), frontBitmap, backBitmap,nextPage);
        // With no drag and no cancel, as with a tap, startDrag runs the whole turn from the
        // release point, repeating the refresh and the render.
        if (!dragged && !finished) {
            startDrag(AppContext.getContext(), range.end.x, range.end.y, nextPage);
        }
    }
    
    @Override
    public final void cancel() {
        // finished and dragged stop onTouchUp from starting a drag and refreshPage from pushing
        // until onStart clears them. Clearing animating makes onTouchMove and onStart ignore the
        // animator.
        finished = true;
        dragged = true;
        animating = false;
    }
    
    @Override
    public final void stop() {
        // handler is null if no turn has started; removing the messages ends the frame loop after
        // the current frame.
        if(handler!=null) {
            handler.removeMessages(305);
        }
    }
    
    @Override
    public final void setStartTime(long time) {
        this.startTime = time;
    }
}
