package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.update.DownloadCallback;
import com.torbedor.iReader.update.DownloadManager;
import com.torbedor.iReader.update.DownloadTask;
import com.torbedor.iReader.update.UpdateInfo;

/**
 * Download of the update package: 1 (nothing downloaded yet) starts it, 6 (finished) offers the
 * install on the UI thread.
 */
final class UpdateRetryCallback implements DownloadCallback, Runnable {
    final ActivityBookShelf shelf;
    private final boolean userCheck;
    private UpdateInfo info;

    UpdateRetryCallback(ActivityBookShelf shelf, boolean userCheck) {
        this.shelf = shelf;
        this.userCheck = userCheck;
    }

    @Override
    public final void onStateChanged(int type, UpdateInfo updateInfo) {
        switch (type) {
            case 1:
                DownloadManager.getInstance().addTask(new DownloadTask(updateInfo));
                DownloadManager.getInstance().startDownload(updateInfo.filePath);
                break;
            case 6:
                this.info = updateInfo;
                this.shelf.runOnUiThread(this);
                break;
            default:
                break;
        }
    }

    @Override
    public final void run() {
        this.shelf.showInstallDialog(this.info);
    }
}
