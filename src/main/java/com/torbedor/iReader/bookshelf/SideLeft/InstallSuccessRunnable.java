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
        ActivityPlugin.access$300(this.thread.plugin, this.thread.task);
    }
}
