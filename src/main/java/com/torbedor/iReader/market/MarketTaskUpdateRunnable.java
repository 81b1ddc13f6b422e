/*
 * Runs on the activity handler on download progress. It refreshes only that task's row and leaves
 * the list alone to keep the work small.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketTaskUpdateRunnable implements Runnable {
	final private UpdateInfo task;
	final MarketTaskStatusListener listener;

	MarketTaskUpdateRunnable(MarketTaskStatusListener listener, UpdateInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		MarketActivity.refreshTaskItem(listener.activity, task);
	}
}
