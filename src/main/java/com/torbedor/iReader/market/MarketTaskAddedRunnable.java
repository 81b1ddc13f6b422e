/*
 * Runs on the activity handler when a download starts. It adds the task to the view, refreshes its
 * row, gives the adapter the current task list if an adapter exists, and redraws the list.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketTaskAddedRunnable implements Runnable {
	final private UpdateInfo task;
	final MarketTaskStatusListener listener;

	MarketTaskAddedRunnable(MarketTaskStatusListener listener, UpdateInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		MarketActivity.addTaskToView(listener.activity, task);
		MarketActivity.refreshTaskItem(listener.activity, task);
		if (listener.activity.adapter != null) {
			listener.activity.adapter.setItems(listener.activity.tasks);
		}
		MarketActivity.refreshList(listener.activity);
	}
}
