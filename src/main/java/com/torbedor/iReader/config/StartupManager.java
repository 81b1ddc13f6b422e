package com.torbedor.iReader.config;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.log.DailyActionReporter;
import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.online.account.AccountManager;

/**
 * The jobs that run once the user has entered the app: the account is loaded (registered when
 * there is none) and the saved download tasks are restored. They run once per application start
 * until cleared.
 */
public final class StartupManager {
    private static StartupManager instance;
    private Object startedFor;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public synchronized void runStartup() {
        if (startedFor == AppContext.getContext()) {
            return;
        }
        startedFor = AppContext.getContext();
        AccountManager.getInstance().loadUser();
        DownloadManager.getInstance().loadAppList();
        DailyActionReporter.reportDailyAction();
    }

    public synchronized void clearStartup() {
        startedFor = null;
    }
}
