/*
 * Handles the answer from the uninstall confirm dialog. It dismisses the dialog first in every
 * case. On a true answer it shows a progress dialog and schedules an UninstallRunnable on the
 * plugin screen's handler one second later.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class UninstallConfirmListener implements TextActionListener {
    private final GroupStatusRelativeLayout_EX layout;
    private final PluginInfo info;
    private final ConfirmDialog dialog;
    final ActivityPlugin plugin;

    UninstallConfirmListener(ActivityPlugin plugin, ConfirmDialog dialog, PluginInfo info, GroupStatusRelativeLayout_EX layout) {
        super();
        this.plugin = plugin;
        this.dialog = dialog;
        this.info = info;
        this.layout = layout;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int position, Object confirmed) {
        this.dialog.dismiss();
        // The last argument must be a Boolean. A null or non-Boolean value throws after the dialog
        // is already dismissed.
        if(((Boolean)confirmed).booleanValue()) {
            this.plugin.showProgressDialog("卸载中，请稍候...");
            // The 1000 ms delay lets the progress dialog appear before the uninstall runs on the
            // same handler thread.
            this.plugin.handler.postDelayed(new UninstallRunnable(this, this.info, this.layout), ((long)1000));
        }
    }
}
