/*
 * Confirm handler for an ExtensionDialog about an update download. It always dismisses the dialog
 * first. When the action object is true, it cancels any existing task for the update and starts a
 * new one keyed by filePath.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.update.UpdateInfo;

final class MarketDialogConfirmListener implements TextActionListener {
	private final UpdateInfo task;
	private final ExtensionDialog dialog;
	final MarketActivity activity;

	MarketDialogConfirmListener(MarketActivity activity, ExtensionDialog dialog, UpdateInfo task) {
		this.activity = activity;
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public final void onTextAction(View v, CharSequence chars, int id, Object obj) {
		this.dialog.dismiss();
		// obj is unboxed as a Boolean, so it must be a non-null Boolean or this line throws.
		if ((Boolean)obj) {
			DownloadManager.getInstance().cancelTask(task);
			DownloadTask dTask = new DownloadTask(task);
			DownloadManager.getInstance().addTask(dTask);
			DownloadManager.getInstance().startTask(task.filePath);
		}
	}

}
