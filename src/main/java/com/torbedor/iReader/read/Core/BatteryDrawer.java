/*
 * Draws the status-bar battery either as a percentage string or as an outlined body with a fill
 * level and a small tip. Sizes are fixed in the constructor from dp values. Text paint and font
 * metrics are read from the owning StatusTimeInfo, which also sets displayMode; y is used as the
 * height of the band everything is centred in.
 */
package com.torbedor.iReader.read.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.util.CommonUtils;

public final class BatteryDrawer
{
    final StatusTimeInfo owner;
    Rect bounds;
    int bodyWidth;
    int bodyHeight;
    int capWidth;
    int innerPadding;
    int tipWidth;
    int innerPaddingY;
    int strokeWidth;
    int textGap;
    /**
     * 2 selects the percentage text; any other value draws the icon.
     */
    int displayMode;
    /**
     * Left edge of the icon body; only LEFT and RIGHT alignment set it, so CENTER reuses the value
     * from the previous call.
     */
    int batteryLeft;

    public BatteryDrawer(StatusTimeInfo statusInfo)
    {
        owner = statusInfo;
        bounds = new Rect();
        Context context = AppContext.getContext();
        bodyWidth = CommonUtils.dipToPxDensity(context, 14);
        bodyHeight = CommonUtils.dipToPxDensity(context, 8);
        capWidth = CommonUtils.dipToPxDensity(context, 10);
        innerPadding = CommonUtils.dipToPxDensity(context, 4);
        tipWidth = CommonUtils.dipToPxDensity(context, 1);
        innerPaddingY = CommonUtils.dipToPxDensity(context, 2);
        strokeWidth = CommonUtils.dipToPxDensity(context, 1);
        textGap = CommonUtils.dipToPxDensity(context, 3);
    }

    public final int getWidth()
    {
        if (displayMode == 2)
        {
            // Reserves room for the widest text, 100%, so the width stays the same as the level
            // drops.
            return (int) owner.textPaint.measureText(" | 100%");
        }
        else
        {
            return tipWidth + bodyWidth + textGap;
        }
    }

    public final void drawBattery(Canvas canvas, Paint paint, int x, int y, float ratio, Paint.Align align)
    {
        paint.setTextAlign(Paint.Align.LEFT);
        if (displayMode == 2)
        {
            owner.textPaint.setTextAlign(align);
            // Centres the text in a band of height y: with y 30, fontHeight 20 and fontBottom 5
            // the baseline is 5 + 20 - 5 = 20.
            float baselineY = ((float) y - owner.fontHeight) / 2.0f + owner.fontHeight - owner.fontBottom;
            canvas.drawText(String.format(" | %d%%", (int) (ratio * 100.0f)), (float) x, baselineY, owner.textPaint);
        }
        else
        {
            paint.setStyle(Paint.Style.STROKE);
            if (align == Paint.Align.LEFT)
            {
                batteryLeft = textGap + x;
            }
            else if (align == Paint.Align.RIGHT)
            {
                // With RIGHT alignment, x marks the right end, past the tip.
                batteryLeft = x - bodyWidth - tipWidth;
            }
            int bodyLeft = batteryLeft;
            int bodyRight = batteryLeft + bodyWidth;
            int bodyTop;
            // Centres the body vertically, clamped to 0 when the band is shorter than the body.
            if ((y - bodyHeight) / 2 < 0)
            {
                bodyTop = 0;
            }
            else
            {
                bodyTop = (y - bodyHeight) / 2;
            }
            int bodyBottom = bodyHeight + bodyTop;
            bounds = new Rect(bodyLeft, bodyTop, bodyRight, bodyBottom);
            canvas.drawRect(bounds, paint);

            // Fill battery
            int fillLeft = bodyLeft + 2;
            int fillTop = bodyTop + 2;
            // The fill shrinks from the right by the empty share of the inner width: bodyWidth 14,
            // left 0 and ratio 0.5 give a right edge of 13 - 5 = 8, starting from 2.
            int fillRight = (int) ((float) (bodyRight - 1) - ((1.0f - ratio) * (float) (bodyWidth - 4)));
            int fillBottom = bodyBottom - 1;
            paint.setStyle(Paint.Style.FILL);
            bounds = new Rect(fillLeft, fillTop, fillRight, fillBottom);
            canvas.drawRect(bounds, paint);

            // Draw tip
            int tipLeft = batteryLeft + bodyWidth + 1;
            int tipRight = tipLeft + tipWidth;
            // The tip is innerPaddingY tall and centred: y 20 and innerPaddingY 2 give top 9 and
            // bottom 11.
            int tipTop = (y - innerPaddingY) / 2 < 0 ? 0 : (y - innerPaddingY) / 2;
            int tipBottom = y - tipTop;
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            bounds = new Rect(tipLeft, tipTop, tipRight, tipBottom);
            canvas.drawRect(bounds, paint);
        }
    }
}
