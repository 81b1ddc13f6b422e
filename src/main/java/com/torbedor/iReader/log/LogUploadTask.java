/*
 * Runs on the collection thread that DailyActionReporter starts. It logs the current reader theme
 * and general settings and flushes them to today's log. It then zips and uploads the log files of
 * the recent days one at a time. Each upload is sent under the shared lock, and the thread waits
 * until UploadCallback notifies it, so uploads never overlap. After the loop, the log directory is
 * handed to BookRemover.
 */
package com.torbedor.iReader.log;

import android.util.Log;

import com.torbedor.iReader.config.ConfigLoader;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.local.cache.BookRemover;
import com.torbedor.iReader.online.account.FileUploader;
import com.torbedor.iReader.read.theme.GeneralSettings;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class LogUploadTask implements Runnable {
    private final Object lock;
 
    LogUploadTask(Object lock){
    	this.lock = lock;
    }
    
    @Override
    public void run() {
        ConfigLoader.ensureLoaded();
        // With the default of 0 no files are gathered, but the settings are still logged and the
        // log directory is still removed.
        int recentDays = SettingsPrefs.getInstance().getInt("DataCollect.recentReportDays", 0);
        ArrayList logZipFilesList = new ArrayList();
        
        Date date = new Date();
        ReaderConfig config = ReaderConfig.getInstance();
        ThemeSettingsStore theme = config.getThemeSettings();
        GeneralSettings generalSettings = config.getGeneralSettings();
        // These values pass through LogManager like any event, so they are recorded only while
        // logging is enabled; DailyActionReporter enables it before starting this task.
        LogManager.logInt("AV317", theme.uiColor);
        LogManager.logInt("AV318", theme.titleBarColor);
        LogManager.logInt("AV315", theme.bgColor);
        LogManager.logInt("AV316", theme.textColor);
        LogManager.logInt("AV310", theme.textBold);
        LogManager.logInt("AV314", theme.textItalic);
        LogManager.logInt("AV321", theme.font);
        LogManager.logInt("AV323", theme.fontSize);
        LogManager.logInt("AV325", theme.bookCoverFlag);
        LogManager.logInt("AV324", theme.pageAnimation);
        LogManager.logInt("AV313", theme.alignMode);
        LogManager.logInt("AV312", theme.lineSpacing);
        LogManager.logInt("AV327", theme.marginLevel);
        
        LogManager.logBoolean("AV206", generalSettings.disableAnimation);
        LogManager.logString("AV205", generalSettings.readerTheme);
        // Flushing here writes the settings events into today's file before the files are gathered
        // below.
        LogManager.getInstance().flush();
        
        for (int i=0; i<recentDays; i++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Index 0 is today, so recentDays 3 covers today and the two days before it. Days with
            // no file are skipped.
            calendar.add(Calendar.DATE, -i);
            Date pastDay = calendar.getTime();
            File tempFile = new File(LogManager.getLogFileName(pastDay));
            if (tempFile.exists())
            {
            	logZipFilesList.add(tempFile);
            }
        }
        
        int listSize = logZipFilesList.size();
        for (int index = 0; index < listSize; ++index)
        {
            try
            {
                File eveFile = (File)logZipFilesList.get(index);
                
                if (eveFile.exists())
                {
                    // The archive sits next to its log file with .zip appended, so a .udd log
                    // becomes a .udd.zip.
                    String zipPath = eveFile.getAbsolutePath() + ".zip";
                    try
                    {
                        ZipUtils.zipFolder(eveFile.getAbsolutePath(), zipPath);
                    }
                    catch(Exception e)
                    {
                    	// A file that fails to zip is skipped and the next one is tried.
                    	continue;
                    }
                    File zipFile = new File(zipPath);
                    ConfigLoader.ensureLoaded();
                    // The limit comes from the settings and is narrowed to int. An empty archive,
                    // or one above the limit, is not uploaded and stays until the directory is
                    // removed below.
                    int max_size = (int)SettingsPrefs.getInstance().getLong("DataCollect.maxSize");
                    if (zipFile.length() <= max_size && zipFile.length() != 0)
                    {
                        FileUploader collLogUploader = new FileUploader();
                        ConfigLoader.ensureLoaded();
                        String uploadUrl = SettingsPrefs.getInstance().getString("DataCollect.UploadUrl", null);
                        collLogUploader.setup(zipPath, uploadUrl, "operation_log", true);
                        collLogUploader.setListener(new UploadCallback(this,lock, zipPath));
                        
                        // wait until the upload callback releases the lock
                        synchronized (lock){
                        	// sendChunk is called while holding the lock, so a callback on another
                        	// thread cannot notify before wait releases the lock, and the signal
                        	// is not lost.
                        	collLogUploader.sendChunk();
                        	lock.wait();
        				}
                    }
                }
            }
            catch (Exception e)
            {
                // Errors, including an interrupted wait, are caught per file so the remaining
                // files are still tried.
                e.printStackTrace();
            }
        }
        
        BookRemover remover = new BookRemover();
        remover.remove(PathUtil.getLogDir(), false);
        
        Log.e("LOG","upload dataCollect");
    }

}
