/*
 * Gallery drawable that draws a string, without trimming, centered at half the given width and at
 * the clip's vertical middle. It uses the highlight color when selected and the menu content color
 * otherwise.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

public final class TextDrawable extends BaseGalleryDrawable {

    private String text;
    private Paint paint;
    private float baseline;
    private float width;

    public TextDrawable(String text, int width) {
        this.text = text;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Resources res = AppContext.getContext().getResources();
        paint.setTextSize(res.getDimension(R.dimen.pop__font_size__small));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The shift binds after the subtraction, so this halves the glyph height. Top -30 and
        // bottom 8 give 19 - 8 = 11, which centers the glyph box on the middle.
        baseline = (fontMetrics.bottom - fontMetrics.top >> 1) - fontMetrics.bottom;
        colorResId = R.color.box__color__content_s;
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        if (selected) {
            paint.setColor(AppContext.ThemeColors.getColor(colorResId));
        } else {
            paint.setColor(AppContext.ThemeColors.getColor(R.color.menu__color__content));
        }
        // y is half the clip bottom plus the centering offset.
        canvas.drawText(text, width/2, (canvas.getClipBounds().bottom >>1) + baseline, paint);
    }
}
