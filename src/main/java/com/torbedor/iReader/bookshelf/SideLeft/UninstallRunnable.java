/*
 * Runs on the plugin screen's handler once the confirm delay has passed. It cancels any download
 * for the plugin and attempts the uninstall. It then refreshes the plugin's row and hides the
 * progress dialog that UninstallConfirmListener opened.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

final class UninstallRunnable implements Runnable {
    private final PluginInfo info;
    private final GroupStatusRelativeLayout_EX layout;
    final UninstallConfirmListener listener;

    UninstallRunnable(UninstallConfirmListener listener, PluginInfo info, GroupStatusRelativeLayout_EX layout) {
        super();
        this.listener = listener;
        this.info = info;
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.info.state = 3;
        DownloadManager.getInstance().cancelTaskById(this.info.packageName);
        // State stays 3 when uninstallPlugin returns false; only success moves it to 1. The row is
        // refreshed either way.
        if(PluginManager.getInstance().uninstallPlugin(this.info)) {
            this.info.state = 1;
        }

        this.listener.plugin.refreshItem(this.layout);
        this.listener.plugin.hideProgressDialog();
    }
}
