/*
 * Runs at most once per calendar day, and only when a network is present, to decide whether usage
 * logs are collected. After ConfigLoader.ensureLoaded, the setting DataCollect.needReport picks
 * the path. If it is set, logging is enabled and LogUploadTask starts on its own thread. Otherwise
 * logging is disabled, today's date is stored and the log directory is removed. The month and day
 * stored in SettingsPrefs gate the whole routine.
 */
package com.torbedor.iReader.log;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.config.ConfigLoader;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.util.FileNameUtil;

import java.util.Date;

public final class DailyActionReporter {
    public static void reportDailyAction() {
        String monthKey = "ActionDateManager.1000.update_month";
        String dayKey = "ActionDateManager.1000.update_day";
        SettingsPrefs pref = SettingsPrefs.getInstance();
        // Both keys default to 0, and getDate never returns 0, so a first run never counts as the
        // same day. Only month and day are compared, so the same date a year later also matches.
        int month = pref.getInt(monthKey, 0);
        int day = pref.getInt(dayKey, 0);
        @SuppressWarnings("deprecation")
        Date date = new Date();
        @SuppressWarnings("deprecation")
        int nowMonth = date.getMonth();
        @SuppressWarnings("deprecation")
        int nowDay = date.getDate();
        final boolean isSameDay = day == nowDay && month == nowMonth;
        if (!isSameDay) {
            // A network type of -1 skips everything, so the check repeats on the next call.
            if (Device.getNetworkType() != -1) {
                ConfigLoader.ensureLoaded();
                boolean needReportLog = SettingsPrefs.getInstance().getBoolean("DataCollect.needReport", false);
                if (needReportLog) {
                    LogManager.setEnabled(true);
                    // LogUploadTask waits on this lock object for each upload's callback.
                    Object lock = new Object();
                    Runnable uploadTask = new LogUploadTask(lock);
                    final Thread uploadThread = new Thread(uploadTask);
                    uploadThread.setName("CollectionThread");
                    uploadThread.start();
                } else {
                    LogManager.setEnabled(false);
                    @SuppressWarnings("deprecation")
                    Date date2 = new Date();
                    @SuppressWarnings("deprecation")
                    int nowMonth2 = date2.getMonth();
                    @SuppressWarnings("deprecation")
                    int nowDay2 = date2.getDate();
                    String monthKey2 = "ActionDateManager.1000.update_month";
                    String dayKey2 = "ActionDateManager.1000.update_day";
                    SettingsPrefs pref2 = SettingsPrefs.getInstance();
                    // The date keys are written only in this branch, so after a disabled run the
                    // isSameDay check skips the rest of that day.
                    pref2.putInt(monthKey2, nowMonth2);
                    pref2.putInt(dayKey2, nowDay2);
                    FileNameUtil.deleteFile(PathUtil.getLogDir());
                    FileNameUtil.deleteDirectory(PathUtil.getLogDir());
                }
            }
        }
    }
}
