/*
 * Click handler for the download button: registers a task for the item and starts it by file path.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.UpdateInfo;

final class StartDownloadListener implements View.OnClickListener {
    final MarketAdapter adapter;

    private final UpdateInfo appInfo;

    StartDownloadListener(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        // If a task already exists for the path, addTask only swaps in the new info, and the
        // existing task is the one started.
        DownloadTask task = new DownloadTask(this.appInfo);
        DownloadManager.getInstance().addTask(task);
        DownloadManager.getInstance().startTask(this.appInfo.filePath);
    }
}
