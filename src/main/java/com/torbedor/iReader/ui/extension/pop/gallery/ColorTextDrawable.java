/*
 * Draws a preview tile of a day theme. The theme's background image is stretched over the clip
 * bounds, or its background color is used. The theme name is centered on top in the theme's font
 * color and typeface.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.theme.DayThemeConfig;
import com.torbedor.iReader.util.CommonUtils;

public final class ColorTextDrawable extends BaseGalleryDrawable {
    private DayThemeConfig book;
    private Paint paint;
    private float baseline;
    private String text;
    private float width;


    public ColorTextDrawable(DayThemeConfig book,int width) {
        this.book = book;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.book.dayFontColor);
        paint.setTextSize(CommonUtils.dpToPx(AppContext.getContext(),0.07f));
        paint.setTypeface(FontManager.getInstance().getTypeface(this.book.dayFontFamily));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Offset from the vertical middle down to a baseline that centers the glyph box. With top
        // -30 and bottom 8 it is 38 / 2 - 8 = 11, so the glyphs span middle - 19 to middle + 19.
        baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;  
        this.width = width;
        text = this.book.dayThemeName;
    }

	@Override
	public void draw(Canvas canvas) {
        if (this.book.dayUseBgImg) {
            // A cache miss falls back to the plain background color, the same as a theme without
            // an image.
            Bitmap bmp = ImageCache.getInstance().getBitmap(this.book.dayBgImgPath, null);
            if (bmp != null) {
                Rect clip = canvas.getClipBounds();
                Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                canvas.drawBitmap(bmp, src, clip, null);
            } else {
                canvas.drawColor(this.book.dayBgColor);
            }
        } else {
        	canvas.drawColor(this.book.dayBgColor);
        }
        // x is half the width given to the constructor, which pairs with center alignment. y is
        // half the clip bottom plus the baseline offset.
        canvas.drawText(text, this.width/2,  canvas.getClipBounds().bottom/2 + baseline, paint);
	}
}
