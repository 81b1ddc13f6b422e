/*
 * Holds one update task and, once onDone fires, asks the activity to open it.
 * MarketTaskActionListener passes it to ApkInstaller.installApk.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketOpenTaskCallback implements TaskCallback {
	private UpdateInfo task;
	final MarketActivity activity;

	public MarketOpenTaskCallback(MarketActivity activity, UpdateInfo task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onDone() {
		this.activity.openTask(this.task);
	}

}
