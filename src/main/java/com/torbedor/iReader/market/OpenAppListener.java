/*
 * Click handler for the open button: asks ApkInstaller to launch the installed app by the item's
 * package name, using the adapter's activity.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;

final class OpenAppListener implements View.OnClickListener {
    final MarketAdapter adapter;
    private final UpdateInfo appInfo;

    OpenAppListener(MarketAdapter adapter, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        ApkInstaller.launchPackage(this.adapter.activity, this.appInfo.packageName);
    }
}
