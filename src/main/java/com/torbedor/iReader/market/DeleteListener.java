/*
 * Click handler for a row's delete button: cancels the download task registered under the item's
 * file path, if any, through DownloadManager.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.UpdateInfo;

final class DeleteListener implements View.OnClickListener {
    final MarketAdapter adapter;

    private final UpdateInfo appInfo;

    DeleteListener(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        DownloadManager.getInstance().cancelTask(this.appInfo);
    }
}
