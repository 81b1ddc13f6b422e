/*
 * Handler-side half of PluginStatusUpdater. It cancels the plugin's download by package name once
 * more, sets the shared PluginInfo state to 1 and persists it through savePluginState.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.plugin.PluginManager;

final class StatusUpdateRunnable implements Runnable {
    final PluginStatusUpdater updater;

    StatusUpdateRunnable(PluginStatusUpdater updater) {
        super();
        this.updater = updater;
    }

    @Override
    public final void run() {
        DownloadManager.getInstance().cancelTaskById(this.updater.info.packageName);
        this.updater.info.state = 1;
        PluginManager.getInstance().savePluginState(this.updater.info);
    }
}
