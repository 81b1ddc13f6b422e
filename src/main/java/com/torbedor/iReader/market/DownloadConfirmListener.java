/*
 * Handles the install-error dialog's buttons: the dialog is always dismissed, and a true choice
 * replaces any task for the file with a new one and starts it.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.update.UpdateInfo;

final class DownloadConfirmListener implements TextActionListener {
    final MarketAdapter adapter;
    private final ConfirmDialog dialog;
    private final UpdateInfo appInfo;

    DownloadConfirmListener(MarketAdapter adapter, ConfirmDialog dialog, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.appInfo = appInfo;
    }

    @Override
    public void onTextAction(View view, CharSequence charSequence, int actionId, Object data) {
        this.dialog.dismiss();
        boolean confirm = ((Boolean) data).booleanValue();
        if (confirm) {
            // Cancelling first removes the old task, its stored record and, if it has a
            // connection, its partial file, so addTask registers the new task instead of only
            // updating the old one's info.
            DownloadManager.getInstance().cancelTask(this.appInfo);
            DownloadTask task = new DownloadTask(this.appInfo);
            DownloadManager.getInstance().addTask(task);
            DownloadManager.getInstance().startTask(this.appInfo.filePath);
        }
    }
}
