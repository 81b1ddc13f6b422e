/*
 * Holds shared status-bar state: an antialiased text paint, its font metrics, a clock, and the
 * battery and text drawers, which read these fields back through their owner at draw time.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Paint;
import android.text.format.Time;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.util.CommonUtils;

public abstract class StatusTimeInfo
{
    protected Time clock;
    protected BatteryDrawer batteryDrawer;
    protected EllipsizeDrawer textDrawer;
    protected Paint textPaint;
    protected Paint fallbackPaint;
    protected float fontBottom;
    protected float fontHeight;

    public StatusTimeInfo()
    {
        clock = new Time();
        batteryDrawer = new BatteryDrawer(this);
        textDrawer = new EllipsizeDrawer(this);
        textPaint = new Paint(1);
        textPaint.setTextSize(CommonUtils.dpToPx(AppContext.getContext(), 0.06f));
        fallbackPaint = new Paint();
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        fontBottom = (float) metrics.bottom;
        fontHeight = (float) (metrics.bottom - metrics.top);
        // Read once here: 2 shows the battery as text, 1 as an icon.
        batteryDrawer.displayMode = com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().showBatteryText ? 2 : 1;
    }

    public final String getCurrentTime()
    {
        clock.setToNow();
        // 24-hour hours and minutes, such as 09:05.
        return clock.format("%H:%M");
    }
}
