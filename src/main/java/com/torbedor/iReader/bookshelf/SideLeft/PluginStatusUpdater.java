/*
 * Resetting a plugin's download takes two steps. The constructor cancels the download for the
 * package name at once. It then queues StatusUpdateRunnable, which finishes the reset on the
 * handler.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.torbedor.iReader.market.DownloadManager;

final class PluginStatusUpdater {
    PluginInfo info;
    private ActivityPlugin plugin;

    PluginStatusUpdater(ActivityPlugin plugin, PluginInfo info) {
        super();
        this.plugin = plugin;
        this.info = info;
        DownloadManager.getInstance().cancelTaskById(this.info.packageName);
        plugin.handler.post(new StatusUpdateRunnable(this));
    }
}
