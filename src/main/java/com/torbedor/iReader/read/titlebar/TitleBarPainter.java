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
 * The header band starts at y = getPageWidth() and is getRowCount() tall. The footer band starts
 * at y = getPageHeight() and is getColumnCount() tall.
 */
public final class TitleBarPainter extends StatusTimeInfo
{
	public final void drawBars(DrawState drawstate, Canvas canvas, TextRenderer textRenderer,
									boolean clear)
	{
        // Both paints take the current default text colour on every call, so colour changes reach
        // the bars.
        this.textPaint.setColor(TextRenderer.defaultTextPaint.getColor());
        this.fallbackPaint.setColor(TextRenderer.defaultTextPaint.getColor());

        // A row count of 0 skips the header entirely.
        if (textRenderer.getRowCount() > 0)
        {
        	if (clear)
        	{
                // CLEAR erases the band across the content width before redrawing. The xfermode is
                // reset afterwards so the text draws normally.
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getPageWidth(),
                						textRenderer.getContentRight(), textRenderer.getPageWidth() + textRenderer.getRowCount()),
                				this.textPaint);
                this.textPaint.setXfermode(null);
        	}

        	// The translate makes text coordinates relative to the band top, and restore undoes
        	// it.
        	canvas.save();
            canvas.translate(0.0f, (float)textRenderer.getPageWidth());
            
            // Each header text is limited to half the side width.
            this.textDrawer.drawText(canvas, this.textPaint, textRenderer.getContentLeft(), textRenderer.getSideWidth() / 2,
            					textRenderer.getRowCount(), drawstate.getHeaderLeftText(),
            					Paint.Align.LEFT, Paint.Align.RIGHT);
            
            this.textDrawer.drawText(canvas, this.textPaint, textRenderer.getContentRight(), textRenderer.getSideWidth() / 2,
            					textRenderer.getRowCount(), drawstate.getHeaderRightText(),
            					Paint.Align.RIGHT, Paint.Align.RIGHT);

            canvas.restore();        
        }

        if (textRenderer.getColumnCount() > 0)
        {
        	if (clear)
        	{
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(new Rect(textRenderer.getContentLeft(), textRenderer.getPageHeight(),
                						textRenderer.getContentRight(), textRenderer.getPageHeight() + textRenderer.getColumnCount()),
                				textPaint);
                this.textPaint.setXfermode(null);
        	}
        	
            canvas.save();
            canvas.translate(0.0f, (float)textRenderer.getPageHeight());

            // The footer left text gets a fixed width of 100.
            this.textDrawer.drawText(canvas, this.textPaint, textRenderer.getContentLeft(), 100, textRenderer.getColumnCount(), drawstate.getFooterLeftText(),
            					Paint.Align.LEFT, Paint.Align.CENTER);

            // The time ends where the battery starts, so the two do not overlap at the right edge.
            this.textDrawer.drawText(canvas, this.textPaint, textRenderer.getContentRight() - this.batteryDrawer.getWidth(), 100, textRenderer.getColumnCount(),
            					getCurrentTime(),
            					Paint.Align.RIGHT, Paint.Align.CENTER);

            this.batteryDrawer.draw(canvas, this.fallbackPaint,
            						textRenderer.getContentRight(), textRenderer.getColumnCount(), drawstate.getBatteryLevel(),
            						Paint.Align.RIGHT);
        	canvas.restore();
        }	        
	}
}
