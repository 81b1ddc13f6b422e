/*
 * Background thread that installs a plugin and posts the outcome to the plugin screen's handler.
 * With a download task whose file exists and for which installFromFile returns anything but 1, it
 * cancels that task and posts InstallSuccessRunnable. In every other case it cancels the download
 * keyed by package name, calls installPlugin, deletes by package name and posts
 * InstallFinishRunnable. Both runnables read info and task from this thread.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.util.FileNameUtil;

final class PluginInstallThread extends Thread {
    PluginInfo info;
    final ActivityPlugin plugin;
    UpdateInfo task;

    PluginInstallThread(ActivityPlugin plugin, UpdateInfo task, PluginInfo info) {
        super();
        this.plugin = plugin;
        this.task = task;
        this.info = info;
    }

    @Override
    public final void run() {
        super.run();
        // A null task skips straight to the else branch, and so does a task whose file is missing
        // or whose install returns 1.
        if(this.task != null && (FileNameUtil.exists(this.task.filePath)) && PluginManager.getInstance().installFromFile(this.task.filePath, this.task.softName) != 1) {
            DownloadManager.getInstance().cancelTaskById(this.task.filePath);
            this.plugin.handler.post(new InstallSuccessRunnable(this));
            // Cleared on this worker thread here; the fallback path clears it later, inside
            // InstallFinishRunnable on the handler.
            this.plugin.installTask = null;
        }
        else {
            DownloadManager.getInstance().cancelTaskById(this.info.packageName);
            boolean installed = PluginManager.getInstance().installPlugin(this.info);
            FileNameUtil.delete(this.info.packageName);
            this.plugin.handler.post(new InstallFinishRunnable(this, installed));
        }
    }

    @Override
    public final synchronized void start() {
        super.start();
    }
}
