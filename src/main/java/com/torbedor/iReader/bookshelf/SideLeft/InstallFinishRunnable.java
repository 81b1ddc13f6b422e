/*
 * Runs on the plugin screen's handler after PluginInstallThread falls back to installPlugin. It
 * records the outcome on the shared PluginInfo, then clears the screen's pending install task and
 * refreshes the plugin list.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.plugin.PluginManager;

final class InstallFinishRunnable implements Runnable {
    final PluginInstallThread thread;
    private final boolean installed;

    InstallFinishRunnable(PluginInstallThread thread, boolean installed) {
        super();
        this.thread = thread;
        this.installed = installed;
    }

    @Override
    public final void run() {
        // State 3 is passed to updatePluginState before the result is checked. A failed install
        // then changes only the in-memory state to 1, which is not saved again here.
        this.thread.info.state = 3;
        PluginManager.getInstance().updatePluginState(this.thread.info);
        if(!this.installed) {
            if(this.thread.info.updateFailed) {
                AppContext.showToast(R.string.pugin_update_fail);
            }

            this.thread.info.state = 1;
        }

        this.thread.plugin.installTask = null;
        this.thread.plugin.refreshPlugins();
    }
}
