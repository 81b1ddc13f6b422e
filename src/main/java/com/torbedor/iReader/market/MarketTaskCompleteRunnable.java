/*
 * Runs on the activity handler when a task is removed. It updates the activity's record for the
 * task, gives the adapter the task list if one exists, and redraws the view and list.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketTaskCompleteRunnable implements Runnable {
	final private UpdateInfo task;
	final MarketTaskStatusListener listener;

	MarketTaskCompleteRunnable(MarketTaskStatusListener listener, UpdateInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		this.listener.activity.updateTask(this.task);
		if (this.listener.activity.adapter != null) {
			this.listener.activity.adapter.setItems(this.listener.activity.tasks);
		}
		this.listener.activity.refreshView();
		MarketActivity.refreshList(this.listener.activity);
	}
}
