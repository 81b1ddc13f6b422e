/*
 * Background startup for the market: registers MarketReceiver, starts the update manager's
 * refresh, replaces the manager's listeners with the installed app list, and recreates a task for
 * every stored download record.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.update.DownloadDao;
import com.torbedor.iReader.update.UpdateInfo;

import java.util.ArrayList;

final class LoadTasksRunnable implements Runnable {
    final DownloadManager manager;

    LoadTasksRunnable(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            MarketReceiver.register(AppContext.getContext());
            com.torbedor.iReader.update.DownloadManager.getInstance().startRefresh();
            this.manager.listeners = Device.getInstalledApps();
            ArrayList list = DownloadDao.queryAll();
            if (list != null) {
                // Completed records stay at state 4 and all others become 2, so a download
                // interrupted by an exit shows as paused rather than running.
                for (UpdateInfo _appInfo : (ArrayList<UpdateInfo>) list) {
                    if (_appInfo.downloadState == 4) {
                        _appInfo.downloadState = 4;
                    } else {
                        _appInfo.downloadState = 2;
                    }

                    DownloadTask task = new DownloadTask(_appInfo);
                    this.manager.addTask(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
