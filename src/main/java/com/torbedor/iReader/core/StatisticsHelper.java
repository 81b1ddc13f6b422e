package com.torbedor.iReader.core;

import com.torbedor.iReader.db.SettingsPrefs;

/**
 * Counts the taps on each side menu entry; an entry's corner mark shows until its first tap.
 */
public final class StatisticsHelper {
    private static StatisticsHelper instance;

    public static synchronized StatisticsHelper getInstance() {
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    public void recordClick(int id) {
        String key = "SideMenu.click." + id;
        SettingsPrefs.getInstance().putInt(key, SettingsPrefs.getInstance().getInt(key, 0) + 1);
    }

    public boolean isEnabled(int id) {
        return SettingsPrefs.getInstance().getInt("SideMenu.click." + id, 0) == 0;
    }
}
