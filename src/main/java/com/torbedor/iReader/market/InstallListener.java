/*
 * Click handler for the install button: passes the downloaded file's path to ApkInstaller, with
 * the adapter's activity as context and a callback that shows the install-error dialog.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;

final class InstallListener implements View.OnClickListener {
    final MarketAdapter adapter;
    private final UpdateInfo appInfo;

    InstallListener(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        ApkInstaller.installApk(this.adapter.activity, this.appInfo.filePath,
                new InstallErrorCallback(this.adapter, this.appInfo));
    }
}
