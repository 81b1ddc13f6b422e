package com.torbedor.iReader.read.Core.Class;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torbedor.iReader.app.AppContext;

import java.util.Locale;

/**
 * Header and footer text of the reader: chapter title on the left, progress in the footer.
 */
public class DrawState {
    private static DrawState instance;
    private String title = "";
    private float progress;

    public static synchronized DrawState getInstance() {
        if (instance == null) {
            instance = new DrawState();
        }
        return instance;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getHeaderLeftText() {
        return title;
    }

    public String getHeaderRightText() {
        return "";
    }

    public String getFooterLeftText() {
        return String.format(Locale.US, "%.2f%%", progress * 100.0f);
    }

    public float getBatteryLevel() {
        try {
            Intent battery = AppContext.getContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                return (float) level / scale;
            }
        } catch (Exception e) {
        }
        return 1.0f;
    }
}
