/*
 * Posted to the plugin screen's handler once installFromFile succeeds: it sets the shared state to
 * 1 and refreshes that task's entry.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

final class InstallSuccessRunnable implements Runnable {
    final PluginInstallThread thread;

    InstallSuccessRunnable(PluginInstallThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.info.state = 1;
        this.thread.plugin.postRefresh(this.thread.task);
    }
}
