package com.torbedor.iReader.config;

import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.online.account.AccountManager;

/**
 * The jobs that run once the user has entered the app: the account is loaded (registered when
 * there is none) and the saved download tasks are restored. They run once until cleared.
 */
public final class StartupManager {
    private static StartupManager instance;
    private boolean started;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public synchronized void runStartup() {
        if (started) {
            return;
        }
        started = true;
        AccountManager.getInstance().loadUser();
        DownloadManager.getInstance().loadAppList();
    }

    public synchronized void clearStartup() {
        started = false;
    }
}
