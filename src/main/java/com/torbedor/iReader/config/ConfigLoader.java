package com.torbedor.iReader.config;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.SettingsPrefs;

/**
 * Puts the app's bundled configuration (res values config_*) into SettingsPrefs, where the log
 * reporters read it. Values already stored are kept.
 */
public final class ConfigLoader {
    private static boolean loaded;

    private ConfigLoader() {
    }

    public static synchronized void init() {
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        if (prefs.getInt("DataCollect.recentReportDays", -1) == -1) {
            prefs.putInt("DataCollect.recentReportDays", AppContext.getResources().getInteger(R.integer.config_report_days));
        }
        if (prefs.getLong("DataCollect.maxSize") == 0) {
            prefs.putLong("DataCollect.maxSize", AppContext.getResources().getInteger(R.integer.config_report_max_size));
        }
        if (prefs.getString("DataCollect.UploadUrl", null) == null) {
            prefs.putString("DataCollect.UploadUrl", UrlUtil.getBaseUrl() + AppContext.getString(R.string.config_report_path));
        }
        if (!prefs.getBoolean("DataCollect.needReport", false)) {
            prefs.putBoolean("DataCollect.needReport", AppContext.getResources().getBoolean(R.bool.config_need_report));
        }
        loaded = true;
    }

    public static synchronized void ensureLoaded() {
        if (!loaded) {
            init();
        }
    }
}
