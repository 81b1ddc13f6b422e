/*
 * Draws one line of status text in a band of height y using the owner's font metrics, cutting it
 * to fit maxWidth with a trailing ..; null text draws nothing.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class EllipsizeDrawer
{
    final StatusTimeInfo owner;
    Rect textBounds;

    public EllipsizeDrawer(StatusTimeInfo statusInfo)
    {
        owner = statusInfo;
        textBounds = new Rect();
    }

    public final void drawEllipsizedText(Canvas canvas, Paint paint, int x, int maxWidth, int y, String text, Paint.Align align, Paint.Align valign)
    {
        if (text != null)
        {
            float textX = (float) x;
            paint.setTextAlign(align);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float topOffset = 0.0f;
            // valign reuses Paint.Align: LEFT puts the text at the top of the band, CENTER centres
            // it and RIGHT puts it at the bottom.
            if (valign == Paint.Align.LEFT)
            {
                topOffset = 0.0f;
            }
            else if (valign == Paint.Align.CENTER)
            {
                topOffset = ((float) y - owner.fontHeight) / 2.0f;
            }
            else if (valign == Paint.Align.RIGHT)
            {
                topOffset = (float) y - owner.fontHeight;
            }
            float baselineY = topOffset + owner.fontHeight - owner.fontBottom;
            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);

            String displayText = text;
            // Sums glyph widths, truncating to int at each step, stops at the index i where the
            // total first reaches maxWidth and keeps i - 1 characters: widths of 10 and maxWidth
            // 25 stop at i 2, turning abc into a... If the first glyph already reaches maxWidth,
            // only .. is drawn.
            if (textBounds.width() > maxWidth)
            {
                int totalWidth = 0;
                int i = 0;
                for (; i < widths.length; i++)
                {
                    totalWidth = (int) (totalWidth + widths[i]);
                    if (totalWidth >= maxWidth)
                    {
                        break;
                    }
                }
                int charCount = i - 1;
                if (charCount < 0)
                {
                    displayText = "..";
                }
                else
                {
                    displayText = text.substring(0, charCount) + "..";
                }
            }
            canvas.drawText(displayText, textX, baselineY, paint);
        }
    }
}
