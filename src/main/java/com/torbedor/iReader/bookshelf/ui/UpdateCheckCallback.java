package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.update.UpdateListener;

/**
 * Result of an update check, handled on the UI thread: 1 no update, 2 update found, 3 failed,
 * 4 update downloaded and valid, 5 update not downloaded yet.
 */
final class UpdateCheckCallback implements UpdateListener, Runnable {
    final ActivityBookShelf shelf;
    private final boolean userCheck;
    private int event;
    private UpdateInfo info;

    UpdateCheckCallback(ActivityBookShelf shelf, boolean userCheck) {
        this.shelf = shelf;
        this.userCheck = userCheck;
    }

    @Override
    public final void onUpdateEvent(int what, UpdateInfo update) {
        this.event = what;
        this.info = update;
        this.shelf.runOnUiThread(this);
    }

    @Override
    public final void run() {
        this.shelf.dismissProgress();
        switch (this.event) {
            case 1:
                if (this.userCheck) {
                    AppContext.toastRes(R.string.update_none);
                }
                break;
            case 2:
            case 5:
                ActivityBookShelf.handleUpdateInfo(this.shelf, this.info, this.userCheck);
                break;
            case 3:
                if (this.userCheck) {
                    this.shelf.showNetErrorTip();
                }
                break;
            case 4:
                this.shelf.showInstallDialog(this.info);
                break;
            default:
                break;
        }
    }
}
