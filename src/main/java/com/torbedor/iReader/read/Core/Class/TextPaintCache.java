package com.torbedor.iReader.read.Core.Class;

import android.graphics.Paint;

/**
 * Text style of one run: bold, underline, centre, size change, span, colour and title.
 */
public class TextPaintCache {
    private boolean bold;
    private boolean underline;
    private boolean center;
    private float textSize;
    private int span;
    private int color;
    private String title;

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setIndent(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Paint getPaint(Paint underlinePaint, Paint base) {
        Paint paint = new Paint(underline && underlinePaint != null ? underlinePaint : base);
        paint.setTypeface(base.getTypeface());
        paint.setTextSize(base.getTextSize() + textSize);
        if (color != 0) {
            paint.setColor(color);
        } else {
            paint.setColor(base.getColor());
        }
        paint.setFakeBoldText(bold);
        paint.setUnderlineText(underline);
        return paint;
    }
}
