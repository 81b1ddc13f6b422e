/*
 * Draws one book cover on the shelf in layers: the cover bitmap, then either a title image or the
 * wrapped title text, then a progress bar with a status icon chosen by the book's download status,
 * an optional badge, and an overlay chosen by state. Every layout position is computed once in
 * initSizes, and draw only reads those fields. The badge and overlay bitmaps are fetched from
 * ImageCache on first use and kept in fields. The setters for selected, state and the color filter
 * do not redraw; start invalidates the drawable so the next draw picks up the changes.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.item.BookStatus;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;

public final class BookCoverDrawable extends BitmapDrawable implements Animatable {
    private int backColors[];
    private float backPositions[];
    private LinearGradient backGradient;
    private GradientDrawable progressBack;
    /**
     * Loaded together with focusBitmap on the first draw that reaches the overlay step, and drawn
     * only in state 2.
     */
    private Bitmap manageBitmap;
    private Bitmap serialBitmap;
    private int progressWidth;
    private int titleTextSize;
    private Rect coverRect;
    /**
     * When true, draw adds the cover_serial badge; the adapter passes the book's serial flag here.
     */
    private boolean selected;
    private int triY1;
    private int coverHeight;
    /**
     * Chooses between drawing the cover at its own size and the wide form, which scales the cover
     * into dst, frames it and uses the wide title and badge positions; both constructors set it to
     * false.
     */
    private boolean wideLayout;
    /**
     * Base bitmap: when it is null or recycled, draw paints nothing, and its size gives the
     * intrinsic and minimum sizes.
     */
    private Bitmap cover;
    private int progressX;
    /**
     * Replaces the text title when loadTitleImage finds and decodes the file; while it is null,
     * draw falls back to drawTitle if a title exists.
     */
    private BitmapDrawable titleImage;
    private int iconCenterY;
    private int iconCenterX;
    private int iconOffsetY;
    private int titleHeight;
    private int coverWidth;
    private GradientDrawable progressFront;
    private int serialWideY;
    private int wideTitleX;
    private int wideTitleY;
    private ColorFilter colorFilter;
    /**
     * Overlay mode: 1 draws the focus bitmap, 2 the management bitmap, and 3 stops draw before
     * either is loaded; the adapter gets 1 or 2 from BookSelectionManager.
     */
    private byte state;
    private int serialWideX;
    private int iconRadius;
    private int triX2;
    private int progressInset;
    /**
     * Shared by the progress and icon drawing and reset at each such draw, so settings left from
     * an earlier status do not carry over.
     */
    private Paint paint;
    private int triX1;
    private int triX3;
    private Bitmap focusBitmap;
    private int serialX;
    private int serialY;
    private int focusTop;
    private String title;
    private int triY2;
    private int frontColors[] = {-2013205249, -2013216024};
    private int triY3;
    private int titleWidth;
    private float frontPositions[] = {0.0F, 1.0F};
    private int focusLeft;
    private int gradientHeight;
    private int progressY;
    private Context context;
    private LinearGradient frontGradient;
    private BookStatus bookStatus;
    private int titleX;
    private int titleY;

    /**
     * Builds a cover with no title image, so draw falls back to the text title when one is given.
     */
    public BookCoverDrawable(Context context, String title, Bitmap cover, BookStatus bookStatus, boolean selected, byte state) {
        this.backColors = new int[]{-1, -858993460, -1};
        this.backPositions = new float[]{0.0F, 0.5F, 1.0F};
        this.context = context;
        this.bookStatus = bookStatus;
        this.wideLayout = false;
        this.selected = selected;
        this.title = title;
        this.state = state;
        this.cover = cover;
        this.initSizes(context);
    }

    /**
     * Same as the other constructor, then tries the title image at imagePath; initSizes has to run
     * first because loadTitleImage bounds the image to coverRect.
     */
    public BookCoverDrawable(Context context, String title, Bitmap cover, String imagePath, BookStatus bookStatus, boolean selected, byte state) {
        this.backColors = new int[]{-1, -858993460, -1};
        this.backPositions = new float[]{0.0F, 0.5F, 1.0F};
        this.context = context;
        this.bookStatus = bookStatus;
        this.wideLayout = false;
        this.selected = selected;
        this.title = title;
        this.state = state;
        this.cover = cover;
        this.initSizes(context);
        this.loadTitleImage(imagePath);
    }

    /**
     * Creates the paint and passes every layout measure through CommonUtils.dipToPxDensity once.
     * coverRect is the 71 by 96 area offset by 1 and 4 in the same units. The two progress
     * drawables must be GradientDrawable shapes, or the casts throw.
     */
    private final void initSizes(Context context) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.gradientHeight = CommonUtils.dipToPxDensity(context, 10);
        this.frontGradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float) this.gradientHeight, this.frontColors, this.frontPositions, Shader.TileMode.CLAMP);
        this.backGradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float) this.gradientHeight, this.backColors, this.backPositions, Shader.TileMode.CLAMP);
        this.coverRect = new Rect();
        this.coverRect.left = CommonUtils.dipToPxDensity(context, 1);
        this.coverRect.top = CommonUtils.dipToPxDensity(context, 4);
        this.coverRect.right = this.coverRect.left + CommonUtils.dipToPxDensity(context, 71);
        this.coverRect.bottom = this.coverRect.top + CommonUtils.dipToPxDensity(context, 96);
        this.titleTextSize = CommonUtils.dipToPxDensity(context, 12);
        this.titleX = CommonUtils.dipToPxDensity(context, 20);
        this.titleY = CommonUtils.dipToPxDensity(context, 24);
        this.wideTitleX = CommonUtils.dipToPxDensity(context, 15);
        this.wideTitleY = CommonUtils.dipToPxDensity(context, 43);
        this.titleWidth = CommonUtils.dipToPxDensity(context, 40);
        this.titleHeight = CommonUtils.dipToPxDensity(context, 40);
        this.progressX = CommonUtils.dipToPxDensity(context, 6);
        this.progressY = CommonUtils.dipToPxDensity(context, 85);
        this.progressWidth = CommonUtils.dipToPxDensity(context, 60);
        this.iconOffsetY = CommonUtils.dipToPxDensity(context, 4);
        this.coverWidth = CommonUtils.dipToPxDensity(context, 71);
        this.coverHeight = CommonUtils.dipToPxDensity(context, 96);
        this.triX1 = CommonUtils.dipToPxDensity(context, 31);
        this.triX2 = CommonUtils.dipToPxDensity(context, 44);
        this.triX3 = CommonUtils.dipToPxDensity(context, 31);
        this.triY1 = CommonUtils.dipToPxDensity(context, 40);
        this.triY2 = CommonUtils.dipToPxDensity(context, 48);
        this.triY3 = CommonUtils.dipToPxDensity(context, 55);
        this.iconCenterX = CommonUtils.dipToPxDensity(context, 35);
        this.iconCenterY = CommonUtils.dipToPxDensity(context, 52);
        this.iconRadius = CommonUtils.dipToPxDensity(context, 17);
        this.progressInset = CommonUtils.dipToPxDensity(context, 1);
        this.serialY = CommonUtils.dipToPxDensity(context, 3);
        this.serialX = CommonUtils.dipToPxDensity(context, 37);
        this.serialWideX = CommonUtils.dipToPxDensity(context, 36);
        this.serialWideY = CommonUtils.dipToPxDensity(context, 1);
        // Placeholder position; draw replaces both values with a position centred on the icon once
        // the focus bitmap loads.
        this.focusTop = this.iconCenterX;
        this.focusLeft = this.iconCenterY;
        this.progressFront = (GradientDrawable) context.getResources().getDrawable(R.drawable.progress_front_shape);
        this.progressBack = (GradientDrawable) context.getResources().getDrawable(R.drawable.progress_back_shape);
    }

    // Wraps the title inside the title area; the last line that does not fit ends with ".."
    private void drawTitle(Canvas canvas) {
        // Flag 1 is ANTI_ALIAS_FLAG; with CENTER alignment, each drawText call passes the middle
        // of the title area as x.
        TextPaint textPaint = new TextPaint(1);
        textPaint.setColor(-9159133);
        textPaint.setTextSize((float) this.titleTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A mutable copy, because the ellipsis writes dots into it; widths holds each character's
        // advance so line widths are summed without measuring again.
        StringBuilder text = new StringBuilder(this.title);
        int length = text.length();
        float[] widths = new float[length];
        textPaint.getTextWidths(this.title, widths);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        int lineHeight = metrics.bottom - metrics.top;
        float lineWidth = 0.0F;
        int centerX;
        int y;
        int maxY;
        int lineStart = 0;
        int index = 0;
        int breakIndex = -1;
        if (this.wideLayout) {
            centerX = this.wideTitleX + this.titleWidth / 2;
            y = this.wideTitleY;
            // Lines are drawn only while y is below maxY, which keeps one line height free above
            // the bottom of the title area.
            maxY = this.wideTitleY + this.titleHeight - lineHeight;
        } else {
            centerX = this.titleX + this.titleWidth / 2;
            y = this.titleY;
            maxY = this.titleY + this.titleHeight - lineHeight;
        }

        // Sums character widths; each overflow draws the finished line, moves y down one line and
        // restarts the sum from the new lineStart.
        for (; index < widths.length && y < maxY; index++) {
            char ch = text.charAt(index);
            lineWidth += widths[index];
            if (lineWidth > this.titleWidth) {
                // With no room for another line, the overflowing character and the one after it
                // become dots (a dot is appended when the overflow is the last character), and the
                // line is drawn through both dots. For example, with 10 characters and an overflow
                // at index 9, index 9 becomes '.', a '.' is appended and characters lineStart to
                // 10 are drawn. Moving y down then ends the loop.
                if (y + lineHeight > maxY) {
                    int end = index + 1;
                    text.setCharAt(index, '.');
                    if (length < end + 1) {
                        text.append('.');
                    } else {
                        text.setCharAt(end, '.');
                    }

                    canvas.drawText(text, lineStart, end + 1, centerX, y, textPaint);
                    lineStart = end;
                } else if (ch != ' ' && breakIndex >= 0) {
                    if (breakIndex <= lineStart) {
                        ch = text.charAt(lineStart);
                    } else {
                        index = breakIndex;
                        canvas.drawText(text, lineStart, index, centerX, y, textPaint);
                        lineStart = index;
                    }
                } else {
                    canvas.drawText(text, lineStart, index, centerX, y, textPaint);
                    lineStart = index;
                }

                y += lineHeight;
                breakIndex = -1;
                lineWidth = 0.0F;
                index = lineStart;
            }

            // A space makes the position after it a break point; any character above U+00FF clears
            // it, so such text breaks at any character while Latin-1 words wrap at spaces.
            if (ch == ' ') {
                breakIndex = index + 1;
            } else if (ch > '\u00ff') {
                breakIndex = -1;
            }
        }

        // Draws the rest of the last line when the loop ran out of characters while there was
        // still room.
        if (lineStart < index && y < maxY) {
            canvas.drawText(text, lineStart, index, centerX, y, textPaint);
        }

    }

    /**
     * Sets only the flag; the badge appears on the next draw.
     */
    public final void markSelected() {
        this.selected = true;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    /**
     * Loads the file through ImageCache, passing CommonUtils.getDp96Px and the cover's width, and
     * bounds the result to coverRect. A missing file or a failed load clears titleImage so draw
     * uses the text title. cover must be non-null when the file exists, since its width is read.
     */
    public final void loadTitleImage(String path) {
        if ((new File(path)).exists()) {
            Bitmap bitmap = ImageCache.getInstance().loadBitmap(path, CommonUtils.getDp96Px(this.context), this.cover.getWidth());
            if (bitmap != null) {
                this.titleImage = new BitmapDrawable(bitmap);
                this.titleImage.setBounds(this.coverRect);
            } else {
                this.titleImage = null;
            }
        } else {
            this.titleImage = null;
        }

    }

    /**
     * Animatable is used only to request a redraw: start invalidates, stop does nothing and
     * isRunning is always false.
     */
    @Override
    public final void start() {
        this.invalidateSelf();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean isRunning() {
        return false;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing at all is drawn without a live cover bitmap, so a recycled bitmap leaves the
        // slot blank rather than throwing.
        if (this.cover != null && !this.cover.isRecycled()) {
            Paint bitmapPaint;
            if (this.colorFilter != null) {
                // Flags 6 combine FILTER_BITMAP_FLAG and DITHER_FLAG; with no color filter, a null
                // paint is passed instead.
                bitmapPaint = new Paint(6);
                bitmapPaint.setColorFilter(this.colorFilter);
            } else {
                bitmapPaint = null;
            }

            Rect src = new Rect(0, 0, this.cover.getWidth(), this.cover.getHeight());
            Rect bounds = this.getBounds();
            int boundsWidth = bounds.right - bounds.left;
            int srcWidth = src.right - src.left;
            int bitmapWidth = this.cover.getWidth();
            int bitmapHeight = this.cover.getHeight();
            // dst starts half the spare width in from the left and runs from y 2 to 2 short of the
            // bitmap height. With bounds 200 wide and a 160 by 220 cover, it is left 20, top 2,
            // right 160, bottom 218.
            Rect dst = new Rect(boundsWidth - srcWidth >> 1, 2, bitmapWidth, bitmapHeight - 2);
            if (this.wideLayout) {
                canvas.drawBitmap(this.cover, src, dst, bitmapPaint);
            } else {
                // Draws the cover at its own size at the origin, which matches getIntrinsicWidth
                // and getIntrinsicHeight.
                canvas.drawBitmap(this.cover, 0.0F, 0.0F, bitmapPaint);
            }

            if (this.titleImage != null) {
                // The filter is reapplied on every draw so the title image follows setColorFilter.
                this.titleImage.setColorFilter(this.colorFilter);
                if (this.wideLayout) {
                    // The wide form stretches the title image over dst instead of coverRect.
                    this.titleImage.setBounds(dst);
                    this.titleImage.draw(canvas);
                } else {
                    this.titleImage.draw(canvas);
                }
            } else if (this.title != null) {
                this.drawTitle(canvas);
            }

            Paint borderPaint;
            if (this.wideLayout) {
                borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(2.0F);
                // Grown half a pixel on each side so the 2-pixel white stroke sits on the cover's
                // edge, with corner radius 4.
                canvas.drawRoundRect(new RectF((float) dst.left - 0.5F, (float) dst.top - 0.5F, (float) dst.right + 0.5F, (float) dst.bottom + 0.5F), 4.0F, 4.0F, borderPaint);
            }

            // downloadStatus 0 draws no bar and no icon; 1, 2 and 3 each add their own icon over
            // the bar.
            if (this.bookStatus.downloadStatus != 0) {
                Path path = new Path();
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.paint.setStrokeJoin(Paint.Join.ROUND);
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                this.paint.setStrokeWidth((float) this.gradientHeight);
                // The filled part ends at progress times the bar width, less the inset, clamped at
                // 0. With progressX 12, progressWidth 120, inset 2 and a progress of 0.5, it is 12
                // + 60 - 2 = 70.
                int progressRight = (int) (this.progressX + this.progressWidth * this.bookStatus.progress - this.progressInset);
                int right = progressRight;
                if (progressRight <= 0) {
                    right = 0;
                }

                // The back spans the whole bar; the front is inset on the left, top and bottom and
                // ends at right, so it grows over the back.
                this.progressBack.setBounds(new Rect(this.progressX, this.progressY, this.progressX + this.progressWidth, this.progressY + this.gradientHeight));
                this.progressFront.setBounds(new Rect(this.progressX + this.progressInset, this.progressY + this.progressInset, right, this.progressY + this.gradientHeight - this.progressInset));
                this.progressBack.draw(canvas);
                this.progressFront.draw(canvas);
                // Clears shader and mask so the icon uses flat colors only.
                this.paint.setShader(null);
                this.paint.setMaskFilter(null);
                this.paint.setColor(-1728014080);
                // Each icon draws a circle first, then its symbol in a second color on top; status
                // 2 draws a closed triangle pointing right, shifted down by iconOffsetY.
                if (this.bookStatus.downloadStatus == 2) {
                    this.paint.setColor(-2013265920);
                    canvas.drawCircle((float) this.iconCenterX, (float) this.iconCenterY, (float) this.iconRadius, this.paint);
                    this.paint.setStrokeWidth((float) (this.gradientHeight / 2));
                    path.reset();
                    path.moveTo((float) this.triX1, (float) (this.triY1 + this.iconOffsetY));
                    path.lineTo((float) this.triX2, (float) (this.triY2 + this.iconOffsetY));
                    path.lineTo((float) this.triX3, (float) (this.triY3 + this.iconOffsetY));
                    path.close();
                    this.paint.setColor(-1996488705);
                    canvas.drawPath(path, this.paint);
                } else if (this.bookStatus.downloadStatus == 1) {
                    this.paint.setColor(-2013265920);
                    canvas.drawCircle((float) this.iconCenterX, (float) this.iconCenterY, (float) this.iconRadius, this.paint);
                    this.paint.setStrokeWidth((float) (this.gradientHeight / 2));
                    this.paint.setColor(-1996488705);
                    canvas.drawLine((float) (this.iconCenterX - this.iconRadius / 4), (float) (this.iconCenterY + this.iconRadius / 2), (float) (this.iconCenterX - this.iconRadius / 4), (float) (this.iconCenterY - this.iconRadius / 2), this.paint);
                    canvas.drawLine((float) (this.iconCenterX + this.iconRadius / 4), (float) (this.iconCenterY + this.iconRadius / 2), (float) (this.iconCenterX + this.iconRadius / 4), (float) (this.iconCenterY - this.iconRadius / 2), this.paint);
                } else if (this.bookStatus.downloadStatus == 3) {
                    this.paint.setColor(-2013265920);
                    canvas.drawCircle((float) this.iconCenterX, (float) this.iconCenterY, (float) this.iconRadius, this.paint);
                    this.paint.setStrokeWidth((float) (this.gradientHeight / 3));
                    this.paint.setColor(-1996488705);
                    canvas.drawLine((float) this.iconCenterX, (float) this.iconCenterY, (float) this.iconCenterX, (float) (this.iconCenterY - this.iconRadius * 5 / 6), this.paint);
                    canvas.drawLine((float) this.iconCenterX, (float) this.iconCenterY, (float) (this.iconCenterX + this.iconRadius * 5 / 6), (float) this.iconCenterY, this.paint);
                }
            }

            if (this.selected) {
                // The badge is fetched on first need and kept; a null result is tried again on the
                // next draw.
                if (this.serialBitmap == null) {
                    this.serialBitmap = ImageCache.getInstance().loadResourceBitmap(R.drawable.cover_serial, null);
                }

                if (this.serialBitmap != null && !this.wideLayout) {
                    canvas.drawBitmap(this.serialBitmap, (float) this.serialX, (float) this.serialY, (Paint) null);
                } else if (this.serialBitmap != null) {
                    canvas.drawBitmap(this.serialBitmap, (float) this.serialWideX, (float) this.serialWideY, (Paint) null);
                }
            }

            // State 3 skips both overlays and their loading.
            if (this.state == 3) {
                return;
            }

            // Both overlay bitmaps are fetched together the first time. Their shared position
            // centres the focus bitmap on the icon: a 40 by 40 bitmap with the icon centre at (70,
            // 104) goes at (50, 84). The management bitmap reuses that position.
            if (this.focusBitmap == null) {
                this.focusBitmap = ImageCache.getInstance().loadResourceBitmap(R.drawable.books_management_focus, null);
                this.manageBitmap = ImageCache.getInstance().loadResourceBitmap(R.drawable.books_management, null);
                if (this.focusBitmap != null) {
                    this.focusLeft = this.iconCenterX - (this.focusBitmap.getWidth() >> 1);
                    this.focusTop = this.iconCenterY - (this.focusBitmap.getHeight() >> 1);
                }
            }

            if (this.state == 1) {
                if (this.focusBitmap != null) {
                    canvas.drawBitmap(this.focusBitmap, (float) this.focusLeft, (float) this.focusTop, (Paint) null);
                }
            } else if (this.state == 2 && this.manageBitmap != null) {
                canvas.drawBitmap(this.manageBitmap, (float) this.focusLeft, (float) this.focusTop, (Paint) null);
                return;
            }
        }

    }

    @Override
    public final int getIntrinsicHeight() {
        // Intrinsic and minimum sizes all follow the cover bitmap and are 0 without one.
        return this.cover == null ? 0 : this.cover.getHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.cover == null ? 0 : this.cover.getWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return this.cover == null ? 0 : this.cover.getHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return this.cover == null ? 0 : this.cover.getWidth();
    }

    @Override
    public final int getOpacity() {
        // TRANSLUCENT, so the cover is never treated as opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Stored for the next draw only; callers must invalidate to see it.
        this.colorFilter = colorFilter;
    }
}
