/*
 * Draws the page header (left and right text) and footer (left text, current time, battery) across
 * the full content width, optionally erasing each band first. Each band is drawn only when its
 * height is positive, inside a save, translate and restore sequence so the drawing calls work in
 * band-local coordinates. The inherited paints are recoloured and their transfer mode toggled on
 * every call.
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

/**
 * The header band starts at the top of the page and is getRowCount() tall. The footer band ends at
 * the bottom of the page and is getColumnCount() tall.
 */
public final class TitleBarPainter extends StatusTimeInfo
{
	public final void drawBars(DrawState drawstate, Canvas canvas, TextRenderer textRenderer,
									boolean clear)
	{
        this.textPaint.setColor(TextRenderer.textPaint.getColor());
        this.fallbackPaint.setColor(TextRenderer.textPaint.getColor());

        if (textRenderer.getRowCount() > 0)
        {
        	// With clear true, the whole band from getContentLeft() to getContentRight() becomes
        	// transparent first; with false, text is drawn over whatever the canvas already holds.
        	if (clear)
        	{
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getTop(),
                						textRenderer.getContentRight(), textRenderer.getTop() + textRenderer.getRowCount()),
                				this.textPaint);
                // Must be reset before text is drawn with the same paint, or the text would erase
                // itself.
                this.textPaint.setXfermode(null);
        	}

        	canvas.save();
            canvas.translate(0.0f, (float)textRenderer.getTop());
            
            // Each header text gets half of getSideWidth() as its width.
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentLeft(), textRenderer.getSideWidth() / 2,
            					textRenderer.getRowCount(), drawstate.getHeaderLeftText(),
            					Paint.Align.LEFT, Paint.Align.RIGHT);
            
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentRight(), textRenderer.getSideWidth() / 2,
            					textRenderer.getRowCount(), drawstate.getHeaderRightText(),
            					Paint.Align.RIGHT, Paint.Align.RIGHT);

            canvas.restore();        
        }

        if (textRenderer.getColumnCount() > 0)
        {
        	if (clear)
        	{
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // Example: getBottom() 1920 and getColumnCount() 60 erase and translate to the
                // band 1860..1920.
                canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getBottom() - textRenderer.getColumnCount(),
                						textRenderer.getContentRight(), textRenderer.getBottom()),
                				textPaint);
                this.textPaint.setXfermode(null);
        	}
        	
            canvas.save();
            canvas.translate(0.0f, (float)(textRenderer.getBottom() - textRenderer.getColumnCount()));

            // Footer texts get a fixed width of 100, while the header texts scale with
            // getSideWidth().
            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentLeft(), 100, textRenderer.getColumnCount(), drawstate.getFooterLeftText(),
            					Paint.Align.LEFT, Paint.Align.CENTER);

            this.textDrawer.drawEllipsizedText(canvas, this.textPaint, textRenderer.getContentRight() - this.batteryDrawer.getWidth(), 100, textRenderer.getColumnCount(),
            					getCurrentTime(),
            					Paint.Align.RIGHT, Paint.Align.CENTER);

            // The battery is right-aligned at getContentRight(), just past the time placed one
            // battery width to its left.
            this.batteryDrawer.drawBattery(canvas, this.fallbackPaint,
            						textRenderer.getContentRight(), textRenderer.getColumnCount(), drawstate.getBatteryLevel(),
            						Paint.Align.RIGHT);
        	canvas.restore();
        }	        
	}
}
