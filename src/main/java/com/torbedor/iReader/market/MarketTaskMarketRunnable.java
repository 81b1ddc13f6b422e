/*
 * Runs on the activity handler when a download completes. It refreshes the row and the list, and
 * for a task whose packageType is "market" it quietly installs the file of the matching entry in
 * the activity's task list.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;

import java.util.ArrayList;

final class MarketTaskMarketRunnable implements Runnable {
	final private UpdateInfo task;
	final MarketTaskStatusListener listener;

	MarketTaskMarketRunnable(MarketTaskStatusListener listener, UpdateInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		MarketActivity.refreshTaskItem(listener.activity, task);
		MarketActivity.refreshList(listener.activity);
		if (task != null) {
			// packageType must be non-null here, since equals is called on it.
			if (task.packageType.equals("market")) {
				for (UpdateInfo info : (ArrayList<UpdateInfo>) listener.activity.tasks) {
					if (info.equals(task)) {
						ApkInstaller.installApkQuietly(listener.activity, info.filePath);
						break;
					}
				}
			}
		}
	}
}
