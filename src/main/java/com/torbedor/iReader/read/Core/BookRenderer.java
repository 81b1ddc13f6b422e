package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.torbedor.iReader.animation.PageAnimation;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.Core.layout.ParagraphList;
import com.torbedor.iReader.read.anim.ScrollController;
import com.torbedor.iReader.read.titlebar.TitleBarPainter;

import java.util.List;

/**
 * Draws the text pages of a book on a canvas of the view's size: the page background, the
 * paragraphs of a PageLine below the header band, and the header and footer bars.
 */
public class BookRenderer extends TextRenderer
{
    private int width;
    private int height;
    private int scrollX;
    private int scrollY;
    private SurfaceHolder surfaceHolder;
    private TitleBarPainter titleBar;
    private PageLine lastLine;
    private PageLoader lastLoader;
    private Bitmap background;
    private Object backgroundHelper;

    public BookRenderer(int width, int height)
    {
        super();
        if (textPaint == null)
        {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            underlinePaint.setUnderlineText(true);
            highlightPaint = new Paint();
            highlightPaint.setColor(0x6633B5E5);
        }
        lineConfig = new ParagraphList();
        setSize(width, height);
        applyTextStyle();
    }

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        pageWidth = width;
        pageHeight = height;
        scrollLimit = -getScrollHeight();
        scrollTop = -height;
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Canvas canvas)
    {
        if (bitmap != null && canvas != null)
            canvas.drawBitmap(bitmap, 0, -scrollY, null);
    }

    @Override
    public void drawBitmapToSurface(Bitmap bitmap, SurfaceHolder holder)
    {
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas == null)
            return;
        try
        {
            drawBitmap(bitmap, canvas);
        }
        finally
        {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void applySettings(ReaderConfig readerConfig)
    {
        config = readerConfig;
        background = null;
        applyTextStyle();
        scrollLimit = -getScrollHeight();
    }

    @Override
    public int getLeft()
    {
        return 0;
    }

    @Override
    public int getRight()
    {
        return width;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getTop()
    {
        return 0;
    }

    @Override
    public int getBottom()
    {
        return height;
    }

    @Override
    public void scrollTo(int x, int y, boolean isDrawBitmap)
    {
        scrollX = x;
        scrollY = y;
        if (isDrawBitmap && surfaceHolder != null)
            drawBitmapToSurface(getBitmapFirst(), surfaceHolder);
    }

    @Override
    public int getScrollX()
    {
        return scrollX;
    }

    @Override
    public int getScrollY()
    {
        return scrollY;
    }

    @Override
    public int getScrollRange()
    {
        return getScrollHeight();
    }

    @Override
    public int getViewState()
    {
        return height;
    }

    @Override
    public void drawBackground(DrawState drawState, Canvas canvas)
    {
        if (titleBar == null)
            titleBar = new TitleBarPainter();
        titleBar.drawBars(drawState, canvas, this, false);
    }

    /**
     * Draws paragraphs startIndex..endIndex, records each row's bottom and start position in the
     * PageLine and sets its cursor to the first row's start and the last row's end.
     */
    @Override
    public void renderPage(PageLine page, Canvas canvas, PageLoader loader)
    {
        lastLine = page;
        lastLoader = loader;
        if (canvas != null)
        {
            if (layoutHelper == null || background == null || background.getWidth() != width
                    || background.getHeight() != height || backgroundHelper != layoutHelper)
            {
                if (layoutHelper == null)
                    initLayoutHelper();
                background = layoutHelper.createBackground();
                backgroundHelper = layoutHelper;
            }
            canvas.drawBitmap(background, 0, 0, null);
        }
        List paragraphs = lineConfig.paragraphs;
        int top = getContentTop();
        float y = top;
        int row = 0;
        int last = Math.min(page.endIndex, paragraphs.size() - 1);
        LineCursor first = null;
        LineCursor end = null;
        for (int i = Math.max(page.startIndex, 0); i <= last && row < page.heights.length; i++, row++)
        {
            Paragraph paragraph = (Paragraph) paragraphs.get(i);
            if (paragraph == null)
                continue;
            y += getElementOffset(paragraph, i == page.startIndex);
            float x = paragraph.getDrawX() == -1.0f ? getContentLeft() + getElementX(paragraph) : paragraph.getDrawX();
            if (canvas != null)
                paragraph.draw(canvas, textPaint, x, y);
            page.heights[row] = y - top;
            LineCursor range = paragraph.buildRect(loader.pageInfo);
            if (range != null)
            {
                page.starts[row] = range.getChapter(true);
                page.ends[row] = range.getElement(true);
                page.widths[row] = range.getOffset(true);
                if (first == null)
                    first = range;
                end = range;
            }
        }
        if (first != null)
        {
            page.state.set(true, first.getConfig(true));
            page.state.set(false, end.getConfig(false));
        }
        page.area.left = getContentLeft();
        page.area.top = top;
        page.area.right = getContentRight();
        page.area.bottom = y;
        page.area.margin = height - getContentHeight();
        page.offsetX = page.measureOffset(loader, false);
        page.offsetY = page.measureOffset(loader, true);
    }

    @Override
    public void onSurfaceReady(SurfaceHolder holder)
    {
        surfaceHolder = holder;
    }

    @Override
    public void attachSurface(PageAnimation pageAnim, SurfaceHolder holder)
    {
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas == null)
            return;
        try
        {
            pageAnim.draw(canvas);
        }
        finally
        {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void attachCallback(ScrollController scroller, SurfaceHolder holder)
    {
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas == null)
            return;
        try
        {
            scroller.draw(canvas);
        }
        finally
        {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        if (lastLine != null && lastLoader != null)
            renderPage(lastLine, canvas, lastLoader);
    }

    @Override
    public RectF getContentBounds()
    {
        return new RectF(getContentLeft(), getContentTop(), getContentRight(), getContentTop() + getContentHeight());
    }

    @Override
    public int getColumnCount()
    {
        return com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().bottomInfoBar ? Math.max(height / 24, 1) : 0;
    }

    @Override
    public int getRowCount()
    {
        return com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().topInfoBar ? Math.max(height / 24, 1) : 0;
    }

    @Override
    public int getPageHeight()
    {
        return height;
    }

    @Override
    public int getPageWidth()
    {
        return width;
    }

    @Override
    public RectF getVisibleBounds()
    {
        return new RectF(0, scrollY, width, scrollY + height);
    }

    @Override
    public Point toDevicePoint(Point point)
    {
        return new Point(point.x - scrollX, point.y - scrollY);
    }

    @Override
    public Point toLocalPoint(Point point)
    {
        return new Point(point.x + scrollX, point.y + scrollY);
    }

    @Override
    public Point toLocalPointAt(PageLine pageLine, Point point)
    {
        // The page's row heights count from the content top.
        Point local = toLocalPoint(point);
        local.y -= getContentTop();
        return local;
    }
}
