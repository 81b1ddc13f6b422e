/*
 * Draws header and footer status text on a page canvas after erasing small regions at their left
 * and right ends. The header band starts at y = getPageWidth() and is getRowCount() tall; the
 * footer band starts at y = getPageHeight() and is getColumnCount() tall, and either band is
 * skipped when its height is zero or less. Text and battery go through the inherited textPaint,
 * fallbackPaint, textDrawer and batteryDrawer, and each call rewrites the shared paints' colour
 * and transfer mode.
 */
package com.torbedor.iReader.read.titlebar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.StatusTimeInfo;
import com.torbedor.iReader.read.Core.TextRenderer;

public final class TitleBarEdgeClearPainter extends StatusTimeInfo
{
	public final void drawBars(DrawState drawstate, Canvas canvas, TextRenderer textRenderer)
	{
        // Both paints take the renderer's static text colour on every call, so a colour change
        // shows on the next draw.
        this.textPaint.setColor(TextRenderer.textPaint.getColor());
        this.fallbackPaint.setColor(TextRenderer.textPaint.getColor());

        if (textRenderer.getRowCount() > 0)
        {
            // CLEAR makes the rects transparent: the left one spans x from getContentLeft() to
            // getSideWidth(), the right one the last getSideWidth() pixels before
            // getContentRight().
            this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getPageWidth(),
                    						textRenderer.getSideWidth(), textRenderer.getPageWidth() + textRenderer.getRowCount()),
                    				this.textPaint);
            canvas.drawRect(new Rect(textRenderer.getContentRight() - textRenderer.getSideWidth(), textRenderer.getPageWidth(),
                    						textRenderer.getContentRight(), textRenderer.getPageWidth() + textRenderer.getRowCount()),
                    				this.textPaint);
            // Reset before text is drawn, otherwise the shared textPaint would erase the text as
            // well.
            this.textPaint.setXfermode(null);
            canvas.save();
            // After the shift, text is drawn from y 0 of the band; restore undoes it before the
            // footer is handled.
            canvas.translate(0.0f, (float)textRenderer.getPageWidth());
            
            // Left and right header texts each get getSideWidth() of width, matching the cleared
            // rects.
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentLeft(),
            					textRenderer.getSideWidth(),
            					textRenderer.getRowCount(), drawstate.getHeaderLeftText(),
            					Paint.Align.LEFT, Paint.Align.RIGHT);
            
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentRight(),
            					textRenderer.getSideWidth(),
            					textRenderer.getRowCount(), drawstate.getHeaderRightText(),
            					Paint.Align.RIGHT, Paint.Align.RIGHT);

            canvas.restore();        
        }

        // Footer uses the same erase-then-draw pattern, anchored at y = getPageHeight().
        if (textRenderer.getColumnCount() > 0)
        {
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getPageHeight(),
                						textRenderer.getSideWidth(), textRenderer.getPageHeight() + textRenderer.getColumnCount()),
                				textPaint);
                canvas.drawRect(new Rect(textRenderer.getContentRight() - textRenderer.getSideWidth(), textRenderer.getPageHeight(),
                						textRenderer.getContentRight(), textRenderer.getPageHeight() + textRenderer.getColumnCount()),
                				textPaint);
                this.textPaint.setXfermode(null);

            canvas.save();
            canvas.translate(0.0f, (float)textRenderer.getPageHeight());

            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentLeft(), 100, textRenderer.getColumnCount(), drawstate.getFooterLeftText(),
            					Paint.Align.LEFT, Paint.Align.CENTER);

            // The time's right edge sits one battery width left of getContentRight(), where the
            // battery is then drawn right-aligned.
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentRight() - this.batteryDrawer.getWidth(), 100, textRenderer.getColumnCount(),
            					getCurrentTime(),
            					Paint.Align.RIGHT, Paint.Align.CENTER);

            // fallbackPaint is used only for the battery and never gets a transfer mode here.
            this.batteryDrawer.drawBattery(canvas, this.fallbackPaint,
            						textRenderer.getContentRight(), textRenderer.getColumnCount(), drawstate.getBatteryLevel(),
            						Paint.Align.RIGHT);
        	canvas.restore();
        }	        
	}
}
