package com.torbedor.iReader.config;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.SettingsPrefs;

/**
 * Puts the app's bundled configuration (res values config_*) into SettingsPrefs, where the log
 * reporters read it, when none is stored yet.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static synchronized void init() {
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        if (prefs.getInt("DataCollect.recentReportDays", -1) == -1) {
            prefs.putInt("DataCollect.recentReportDays", AppContext.getResources().getInteger(R.integer.config_report_days));
            prefs.putLong("DataCollect.maxSize", AppContext.getResources().getInteger(R.integer.config_report_max_size));
            prefs.putString("DataCollect.UploadUrl", UrlUtil.getBaseUrl() + AppContext.getString(R.string.config_report_path));
            prefs.putBoolean("DataCollect.needReport", AppContext.getResources().getBoolean(R.bool.config_need_report));
        }
    }

    public static void ensureLoaded() {
        init();
    }
}
