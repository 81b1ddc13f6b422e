/*
 * Passed to ApkInstaller.installApk; its onDone shows the adapter's install-error dialog for this
 * item, which can restart the download.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class InstallErrorCallback implements TaskCallback {
    final MarketAdapter adapter;
    private UpdateInfo appInfo;

    public InstallErrorCallback(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onDone() {
        this.adapter.showInstallError(appInfo);
    }
}
