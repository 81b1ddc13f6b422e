/*
 * Buffers usage events in memory and appends them as JSON lines to a per-day .udd file in the log
 * directory. When logging is enabled, the static log methods build an EventLogEntry through
 * writeEntry. Once ten or more entries are pending, a LogFlushTask is posted to the app handler
 * and calls flush on the singleton. flush opens today's file; if the file is new, it first prunes
 * older logs and queues the header and device-info entries so they lead the file. setEnabled gates
 * all of this and drops pending entries when logging is switched off.
 */
package com.torbedor.iReader.log;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public final class LogManager {

    private static LogManager instance = new LogManager();

    /**
     * Guarded by this instance's monitor in the synchronized methods; flush empties it after every
     * write, successful or failed.
     */
    private ArrayList pendingEntries = new ArrayList();

    public static LogManager getInstance() {
        return instance;
    }

    public static String getLogFileName(final Date time) {
        // The file is the log directory path followed by the date key and .udd. LogUploadTask
        // builds the same name to find the files of past days.
        return PathUtil.getLogDir() + CommonUtils.formatDateAsKey(time) + ".udd";
    }

    private synchronized void addEntry(final LogEntry entry) {
        this.pendingEntries.add(entry);
    }

    public static void log(final String name) {
        // With a null value the event's JSON body has no value key.
        logString(name, null);
    }

    public static void logFloat(final String name, final float value) {
        if (LogManager.enabled) {
            instance.writeEntry(name, String.valueOf(value), false);
        }
    }

    public static void logInt(final String name, final int value) {
        if (LogManager.enabled) {
            instance.writeEntry(name, String.valueOf(value), false);
        }
    }

    public static void logString(final String name, final String value) {
        if (LogManager.enabled) {
            instance.writeEntry(name, value, false);
        }
    }

    public static void logBoolean(final String name, final boolean value) {
        if (LogManager.enabled) {
            instance.writeEntry(name, String.valueOf(value), false);
        }
    }

    private void writeEntry(final String entry, final String value, final boolean autoComplete) {
        if (LogManager.enabled) {
            EventLogEntry logUnit = new EventLogEntry();
            if (autoComplete) {
                // Only logEvent passes true, so only its entries carry a raised_time. The other
                // log methods leave it at 0, and EventLogEntry then omits it.
                logUnit.setRaisedTime(System.currentTimeMillis());
            }
            logUnit.setEventId(entry);
            logUnit.setValue(value);
            addEntry(logUnit);
            // Reaching ten entries posts a flush to the handler instead of writing on the caller's
            // thread. With no handler, entries stay queued until flush is called directly.
            if (this.pendingEntries.size() >= 10 && AppContext.getHandler() != null) {
                AppContext.getHandler().post(new LogFlushTask(this));
            }
        }
    }

    public static void logEvent(final String name) {
        // Unlike the other static methods, this one does not check enabled itself; writeEntry
        // does.
        instance.writeEntry(name, null, true);
    }

    private synchronized PrintWriter openLogWriter() throws FileNotFoundException {
        PrintWriter writer = null;
        File file = new File(getLogFileName(new Date()));
        // A missing file means this is the day's first write, so old logs are pruned and the file
        // gets its leading entries.
        if (!file.exists()) {
            File logPathFile = new File(PathUtil.getLogDir());
            Date date = new Date();
            HashSet saveSet = new HashSet();
            // Collects the names of the seven previous days: index 1 gives yesterday's key and
            // index 7 the day a week back. Today's file is not on disk yet, so the filter cannot
            // remove it.
            for (int index = 1; index <= 7; index++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, -index);
                Date temp = calendar.getTime();
                saveSet.add(CommonUtils.formatDateAsKey(temp) + ".udd");
            }
            if (logPathFile.exists() && logPathFile.isDirectory()) {
                // Called only for the filter's side effect. OldLogFileFilter deletes every entry
                // not in saveSet and accepts none, so the returned array is ignored.
                logPathFile.listFiles(new OldLogFileFilter(this,saveSet));
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            writer = new PrintWriter(fileOutputStream);
            // The header is inserted last so it ends up at index 0, followed by the device info
            // and then the pending events.
            insertEntryFirst(new DeviceInfoLogEntry());
            insertEntryFirst(new HeaderLogEntry());
        } else {
            // An existing file is opened in append mode, so earlier flushes of the same day are
            // kept.
            FileOutputStream os = new FileOutputStream(file, true);
            writer = new PrintWriter(os);
        }
        return writer;
    }

    public final synchronized void flush() {
        if (!enabled) {
            return;
        }
        if (this.pendingEntries.size() == 0) {
            return;
        }
        try {
            PrintWriter writer = openLogWriter();
            // Each entry becomes one line. PrintWriter does not throw on write errors, so only
            // opening the file can reach the catch.
            for (LogEntry entry : (Iterable<LogEntry>)this.pendingEntries) {
                writer.println(new String(entry.serialize()));
            }
            this.pendingEntries.clear();
            writer.close();
        } catch (IOException e) {
            // On failure the pending entries are discarded, not retried.
            pendingEntries.clear();
            e.printStackTrace();
        }
    }

    private static boolean enabled = true;

    public static void setEnabled(final boolean state) {
        // Pending entries survive only when logging stays enabled. Switching off, or switching on
        // from off, clears them.
        if (!enabled || !state) {
            instance.clearPending();
        }
        enabled = state;
    }

    private synchronized void clearPending() {
        this.pendingEntries.clear();
    }

    private synchronized void insertEntryFirst(final LogEntry logUnit) {
        this.pendingEntries.add(0, logUnit);
    }
}
