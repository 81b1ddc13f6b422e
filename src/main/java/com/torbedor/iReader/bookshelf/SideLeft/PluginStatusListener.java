/*
 * Bridges download events to the plugin screen. Start, progress, completion and failure each post
 * a refresh for the task to the ActivityPlugin, while pause and removal do nothing. Refreshes go
 * through postRefresh, so they reach the screen via its handler rather than from this callback
 * directly.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.market.DownloadStateListener;
import com.torbedor.iReader.update.UpdateInfo;

final class PluginStatusListener implements DownloadStateListener {
    private final ActivityPlugin plugin;

    PluginStatusListener(ActivityPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public final void onTaskStarted(UpdateInfo task) {
        this.plugin.postRefresh(task);
    }

    @Override
    public final void onTaskUpdated(UpdateInfo task) {
        this.plugin.postRefresh(task);
    }

    @Override
    public final void onTaskPaused(UpdateInfo task) {
    }

    @Override
    public final void onTaskCompleted(UpdateInfo task) {
        this.plugin.postRefresh(task);
    }

    @Override
    public final void onTaskFailed(UpdateInfo task) {
        this.plugin.postRefresh(task);
        // Only failure shows a message, and it does so after its refresh has been queued.
        AppContext.showMessage("");
    }

    @Override
    public final void onTaskRemoved(UpdateInfo task) {
    }
}
