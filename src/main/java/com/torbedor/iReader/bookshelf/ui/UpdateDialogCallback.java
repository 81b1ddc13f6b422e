package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.DownloadManager;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Update offer: 0 stores the update and starts its download, 1 declines (a forced update then
 * leaves the app).
 */
final class UpdateDialogCallback implements TextActionListener {
    final ActivityBookShelf shelf;
    private final UpdateInfo info;

    UpdateDialogCallback(ActivityBookShelf shelf, UpdateInfo info) {
        this.shelf = shelf;
        this.info = info;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.shelf.updateDialog.dismiss();
        if (((Integer) value).intValue() == 0) {
            SettingsPrefs prefs = SettingsPrefs.getInstance();
            prefs.putBoolean("UPDATE_PFE_KEY", true);
            prefs.putBoolean("UPDATE_FORCE_PFE_KEY", ApkInstaller.updateReady);
            prefs.putBoolean("UPDATE_FORCE", ApkInstaller.updateReady);
            prefs.putBoolean("UPDATE_WIFI", ApkInstaller.installInProgress);
            prefs.putString("UPDATE_KEY_PFE_KEY", this.info.filePath);
            prefs.putString("DOWNLOAD_URK_PFE_KEY", this.info.downloadUrl);
            prefs.putString("UPDATE_DES_PFE_KEY", this.info.description);
            prefs.putString("VERSION_NAME_PFE_KEY", this.info.versionName);
            prefs.putString("UPDATE_FILENAME_PFE_KEY", this.info.fileName);
            DownloadManager.getInstance().setListener(new UpdateRetryCallback(this.shelf, true));
            DownloadManager.getInstance().checkAndStart(this.shelf, this.info);
        } else if (ApkInstaller.updateReady) {
            this.shelf.finish();
        }
    }
}
