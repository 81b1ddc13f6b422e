/*
 * Click handler for the pause control shown while downloading: calls the manager's resumeTask with
 * the item's file path, which pauses the task and notifies onTaskPaused.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.UpdateInfo;

final class PauseDownloadListener implements View.OnClickListener {
    final MarketAdapter adapter;
    private final UpdateInfo appInfo;

    PauseDownloadListener(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        DownloadManager.getInstance().resumeTask(this.appInfo.filePath);
    }
}
