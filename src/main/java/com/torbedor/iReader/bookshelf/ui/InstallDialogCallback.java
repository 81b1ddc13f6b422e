package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class InstallDialogCallback implements TextActionListener {
    final ActivityBookShelf shelf;
    private final UpdateInfo info;

    InstallDialogCallback(ActivityBookShelf shelf, UpdateInfo info) {
        this.shelf = shelf;
        this.info = info;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object install) {
        this.shelf.installDialog.dismiss();
        if (((Boolean) install).booleanValue()) {
            ApkInstaller.installApk(this.shelf, this.info.filePath, null);
        } else if (ApkInstaller.updateReady) {
            this.shelf.finish();
        }
    }
}
