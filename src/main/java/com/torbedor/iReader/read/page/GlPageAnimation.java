package com.torbedor.iReader.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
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
import com.torbedor.iReader.read.curl.AbstractPageAnimator;
import com.torbedor.iReader.read.curl.OnFlipListener;
import com.torbedor.iReader.util.CommonUtils;

/**
 * Renders pages into two bitmaps. The back one receives the next page, and swapBuffers exchanges
 * them once a flip ends. pageDrawer uploads them for display on the GLSurfaceView.
 */
public class GlPageAnimation
    implements PageAnimation
{

    public GlPageAnimation(PageLoader loader, SurfaceHolder surfaceholder, Bitmap front, Bitmap back)
    {
        core = loader;
        holder = surfaceholder;
        backBitmap2 = back;
        frontBitmap = front;
        canvas = new Canvas();
    }

    /**
     * Draws the annotations overlapping this page's offsets, using the key set by setStartTime.
     * Each drawn annotation gets region, and markRegion if it has a remark, for later hit tests.
     */
    private void drawMarks(PageLine pageline, Canvas target)
    {
        long startOffset = pageline.state.getConfig(true).getOffset();
        long endOffset = pageline.state.getConfig(false).getOffset();
        LineCursor markRange = new LineCursor();
        // The query result replaces pageline.lines. A null result draws nothing.
        pageline.lines = BookDao.getInstance().queryAnnotations(offset, startOffset, endOffset);
        if (pageline.lines == null)
            return;
        int count = pageline.lines.size();
        for (int j = 0; j < count; j++)
        {
            Annotation annotation = (Annotation) pageline.lines.get(j);
            if (annotation == null)
                continue;
            markRange.set(true, ChapterConfig.forOffset(annotation.startOffset));
            markRange.set(false, ChapterConfig.forOffset(annotation.endOffset));
            if (pageline == null || annotation == null)
                continue;
            boolean hasRemark;
            if (annotation.note != null)
                hasRemark = true;
            else
                hasRemark = false;
            LineCursor visibleRange = LineCursor.intersect(pageline.state, markRange);
            if (visibleRange == null)
                continue;
            ReadDataSource dataSource = core.pageInfo;
            TextRenderer textRenderer = core.layout;
            Path path = null;
            PointSpan corners = new PointSpan();
            Paint paint = new Paint();
            paint.setColor(0xff087ec3);
            LineHit lineHit = null;
            // startIndex..endIndex is inclusive. A fully covered paragraph uses the
            // whole-paragraph overload; a partial one passes the overlap. A paint is passed only
            // for annotations with a remark.
            for (int k = pageline.startIndex; k <= pageline.endIndex; k++)
            {
                Paragraph paragraph = (Paragraph) textRenderer.lineConfig.paragraphs.get(k);
                LineCursor paragraphRange = paragraph.buildRect(dataSource);
                LineCursor overlap = LineCursor.intersect(paragraphRange, visibleRange);
                if (overlap == null)
                    continue;
                if (overlap.equals(paragraphRange))
                    if (hasRemark)
                        lineHit = textRenderer.drawUnderlineFrom(target, paragraph, dataSource, paint);
                    else
                        lineHit = textRenderer.drawElementsFrom(target, paragraph, dataSource);
                else
                if (hasRemark)
                    lineHit = textRenderer.drawUnderlineAt(target, paragraph, overlap, dataSource, paint);
                else
                    lineHit = textRenderer.drawElementsAt(target, paragraph, overlap, dataSource);
                if (lineHit == null)
                    continue;
                if (path == null)
                    path = new Path();
                corners.start = textRenderer.toDevicePoint(lineHit.area.start);
                corners.end = textRenderer.toDevicePoint(lineHit.area.end);
                path.addRect(corners.start.x, corners.start.y, corners.end.x, corners.end.y, Path.Direction.CW);
            }

            if (path != null)
            {
                // The mark is centred on the end corner of the last paragraph drawn. markRegion
                // uses view coordinates, while the icon is drawn at canvas coordinates. For
                // example, a 20x20 icon at (300,500) gives region 290,490 to 310,510.
                if (hasRemark)
                {
                    Bitmap bitmap = ImageCache.getInstance().getBitmap(R.drawable.mark, null);
                    Region markRegion = new Region();
                    markRegion.set(corners.end.x - bitmap.getWidth() / 2, corners.end.y - bitmap.getHeight() / 2, corners.end.x + bitmap.getWidth() / 2, corners.end.y + bitmap.getHeight() / 2);
                    annotation.markRegion = markRegion;
                    corners.start = textRenderer.toLocalPoint(lineHit.area.start);
                    corners.end = textRenderer.toLocalPoint(lineHit.area.end);
                    target.drawBitmap(bitmap, corners.end.x - bitmap.getWidth() / 2, 1 + (corners.end.y - bitmap.getHeight() / 2), null);
                }
                RectF rectf = new RectF();
                path.computeBounds(rectf, true);
                Region region = new Region();
                // The clip region is the path's bounds truncated to int.
                region.setPath(path, new Region((int)rectf.left, (int)rectf.top, (int)rectf.right, (int)rectf.bottom));
                annotation.textRegion = region;
            }
        }
    }

    /**
     * Returns a new background only when the settings key changed or force is set. Otherwise it
     * returns null, and pushBitmap then keeps the current background.
     */
    private Bitmap renderPage(boolean force)
    {
        TextRenderer textRenderer = core.layout;
        Bitmap result = null;
        ReaderConfig setting = core.getSettings();
        int width = core.layout.getPageWidth();
        int height = core.layout.getPageHeight();
        if (setting.isBgImageUsed())
        {
            int key = (new StringBuilder(String.valueOf(setting.getBgImagePath()))).append(width).append(setting.isBgImageUsed()).append(height).append(setting.isAutoFit()).toString().hashCode();
            if (key != lastKey || force)
            {
                lastKey = key;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                // Sized by CommonUtils.ceilToPowerOfTwo of the page size. Only width+1 by height+1
                // of it is painted.
                Bitmap bitmap = Bitmap.createBitmap(CommonUtils.ceilToPowerOfTwo(width), CommonUtils.ceilToPowerOfTwo(height), Bitmap.Config.RGB_565);
                Bitmap background = ImageCache.getInstance().loadBitmap(setting.getBgImagePath(), options);
                Canvas backgroundCanvas = new Canvas(bitmap);
                if (background != null)
                {
                    BitmapDrawable bitmapdrawable = new BitmapDrawable(background);
                    // Images narrower than 400 px are tiled. Wider ones are stretched over the
                    // page.
                    if (background.getWidth() < 400)
                        bitmapdrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bitmapdrawable.setBounds(new Rect(0, 0, 1 + width, 1 + height));
                    bitmapdrawable.draw(backgroundCanvas);
                } else
                {
                    backgroundCanvas.drawColor(setting.getBackgroundColor());
                }
                if (setting.isAutoFit())
                    textRenderer.drawContent(backgroundCanvas);
                result = bitmap;
            }
        } else
        {
            int key = (new StringBuilder(String.valueOf(String.valueOf(setting.getBackgroundColor())))).append(width).append(setting.isBgImageUsed()).append(height).append(setting.isAutoFit()).toString().hashCode();
            if (key != lastKey || force)
            {
                lastKey = key;
                Bitmap bitmap = Bitmap.createBitmap(CommonUtils.ceilToPowerOfTwo(width), CommonUtils.ceilToPowerOfTwo(height), Bitmap.Config.RGB_565);
                bitmap.eraseColor(setting.getBackgroundColor());
                if (setting.isAutoFit())
                {
                    Canvas contentCanvas = new Canvas(bitmap);
                    textRenderer.drawContent(contentCanvas);
                }
                result = bitmap;
            }
        }
        return result;
    }

    /**
     * Ends any running flip, swapping its page to the front, before new flip state is set up.
     */
    private void refreshIfNeeded()
    {
        if (pageDrawer.isAnimating())
        {
            swapBuffers();
            pageDrawer.stopAnimation();
        }
    }

    @Override
    public final void setStartTime(long time)
    {
        offset = time;
    }

    @Override
    public synchronized void onStart(Context context)
    {
        stopped = false;
        dirty = false;
        if (drawn)
        {
            pageDrawer.startAnimation(context);
            pageDrawer.computeScroll();
            glView.requestRender();
        }
    }

    @Override
    public synchronized void startDrag(Context context, int x, int y, boolean corner)
    {
        RectF rectf = core.layout.getContentBounds();
        float lower = rectf.bottom;
        float right = rectf.right;
        boolean invisible = true;
        // Non-corner drags use the touch y as the lower edge. Corner drags use 0 in the top half
        // of the screen and the content bottom in the lower half.
        if (y * 2 < core.layout.getHeight())
            invisible = false;
        if (!corner)
            lower = y;
        else
        if (!invisible)
            lower = 0f;
        refreshIfNeeded();
        // The forward page must be in the back buffer before setBitmaps, because that is the page
        // the flip reveals.
        renderLine(core.getForwardState());
        lastFrame = core.getSettings();
        pageDrawer.setRegion(rectf, -1, null, null);
        pageDrawer.setBitmaps(backBitmap2, frontBitmap);
        pageDrawer.setDragPoints(x, y, right, lower, corner);
        pageDrawer.startAnimation(context);
        swapIfReady();
    }

    /**
     * Uploads the given bitmap with a background that is refreshed only if settings changed. The
     * listener is notified after every upload.
     */
    protected final void pushBitmap(Bitmap bitmap)
    {
        Bitmap background = renderPage(false);
        if (background != null)
            pageDrawer.setBitmap(background);
        RectF rectf = core.layout.getContentBounds();
        pageDrawer.setRegionBitmap(rectf, bitmap, 0);
        glView.requestRender();
        if (listener != null)
            listener.onComplete();
    }

    @Override
    public final void drawPage(Canvas target)
    {
        core.layout.drawBitmap(frontBitmap, target);
    }

    @Override
    public final void attach(SurfaceView surfaceview, PageSurfaceRenderer pagerenderer2)
    {
        glView = (GLSurfaceView)surfaceview;
        renderer = new FlipCallback(this);
        pageDrawer.setListener(renderer);
        pagerenderer2.setPageDrawer(pageDrawer);
        RectF rectf = core.layout.getContentBounds();
        pageDrawer.setRegion(rectf, -1, renderPage(true), null);
    }

    @Override
    public synchronized void onTouchUp(PointSpan pointSpan)
    {
        RectF rectf = core.layout.getContentBounds();
        float lower = rectf.bottom;
        float right = rectf.right;
        boolean invisible = false;
        boolean corner = pointSpan.isCorner();
        // This uses the same edge rule as startDrag.
        if (pointSpan.start.y * 2 >= core.layout.getHeight())
            invisible = true;
        if (!corner)
            lower = pointSpan.start.y;
        else
        if (!invisible)
            lower = 0;
        // This stays false until renderToBackBuffer completes, so onTouchMove does not move the
        // drawer over a half-drawn page.
        drawn = false;
        refreshIfNeeded();
        renderLine(core.getForwardState());
        lastFrame = core.getSettings();
        pageDrawer.setRegion(rectf, -1, null, null);
        pageDrawer.setBitmaps(backBitmap2, frontBitmap);
        pageDrawer.setDragPoints(pointSpan.end.x, pointSpan.end.y, right, lower, corner);
        // A move since onStart (dirty) or a cancel (stopped) suppresses the automatic drag start.
        if (!dirty && !stopped)
            startDrag(AppContext.getContext(), pointSpan.end.x, pointSpan.end.y, corner);
    }

    /**
     * Cleared to transparent first. While the marks are drawn, the static highlightPaint uses
     * DARKEN so highlights tint the drawn page under the text and leave it opaque. It is reset afterwards because other drawing
     * shares the paint.
     */
    protected final void renderLine(PageLine pageline)
    {
        backBitmap2.eraseColor(0);
        canvas.setBitmap(backBitmap2);
        core.draw(pageline, canvas, true);
        TextRenderer.highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        drawMarks(pageline, canvas);
        TextRenderer.highlightPaint.setXfermode(null);
        drawn = true;
    }

    @Override
    public final void setListener(AnimationListener animationlistener)
    {
        listener = animationlistener;
    }

    @Override
    public final synchronized void refreshPage(boolean publish)
    {
        canvas.setBitmap(frontBitmap);
        PageLoader loaderIterator = this.core;
        this.core.getForwardState();
        loaderIterator.drawCurrent(canvas);
        // It is uploaded only when asked to, and only while no drag is pending and no flip is
        // running.
        if (publish && !dirty && pageDrawer != null && !pageDrawer.isAnimating())
            pushBitmap(frontBitmap);
    }

    @Override
    public final boolean isFinished()
    {
        return stopped;
    }

    @Override
    public final void stop()
    {
    }

    /**
     * Sets dirty so a later onTouchUp will not start its own drag.
     */
    @Override
    public synchronized void onTouchMove(PointSpan pointSpan)
    {
        dirty = true;
        if (drawn)
        {
            pageDrawer.moveTo(pointSpan.end.x, pointSpan.end.y);
            glView.requestRender();
        }
    }

    @Override
    public synchronized void onFinish()
    {
        refreshIfNeeded();
        renderLine(core.getForwardState());
        swapBuffers();
        pushBitmap(frontBitmap);
    }

    @Override
    public final synchronized void showBackPage()
    {
        if (pageDrawer != null && pageDrawer.isAnimating())
            pushBitmap(backBitmap2);
        else
        {
            pushBitmap(frontBitmap);
        }
    }

    @Override
    public final void cancel()
    {
        // isFinished reports true from here until the next onStart.
        stopped = true;
        dirty = true;
        drawn = false;
    }

    /**
     * When update() returns false the flip is over: the back page is uploaded and swapped to the
     * front, and only then is dirty cleared. Without a flip, the upload and swap happen at once.
     */
    protected final synchronized void swapIfReady()
    {
        boolean flipping = false;
        if (pageDrawer.isAnimating())
        {
            if (!pageDrawer.computeScroll())
            {
                pushBitmap(backBitmap2);
                swapBuffers();
            }
            else
            {
                glView.requestRender();
                flipping = true;
            }
            if (!flipping)
                dirty = false;
        } else
        {
            pushBitmap(backBitmap2);
            swapBuffers();
        }
    }

    /**
     * Every caller in this class reaches it while holding the instance lock.
     */
    protected final void swapBuffers()
    {
        Bitmap bitmap = frontBitmap;
        frontBitmap = backBitmap2;
        backBitmap2 = bitmap;
    }

    protected PageLoader core;
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap2;
    protected SurfaceHolder holder;
    protected ReaderConfig lastFrame;
    protected AnimationListener listener;
    protected int lastKey;
    protected AbstractPageAnimator pageDrawer;
    protected OnFlipListener renderer;
    protected GLSurfaceView glView;
    protected boolean stopped;
    protected Canvas canvas;
    protected boolean dirty;
    protected boolean drawn;
    private long offset;
}
