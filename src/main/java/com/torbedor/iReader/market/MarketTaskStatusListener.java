/*
 * Bridges DownloadManager events to the UI thread. Each callback wraps the task in a Runnable and
 * posts it to the activity handler, so the view is never touched from the thread that raised the
 * event. The Runnables reach the activity through this listener's activity field.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketTaskStatusListener implements DownloadStateListener {
	final MarketActivity activity;

	MarketTaskStatusListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskCompleted(UpdateInfo task) {
		// A finished download goes to MarketTaskMarketRunnable, which may also start a quiet
		// install.
		this.activity.handler.post(new MarketTaskMarketRunnable(this, task));
	}

	@Override
	public final void onTaskFailed(UpdateInfo task) {
		this.activity.handler.post(new MarketTaskFailedRunnable(this, task));
	}

	@Override
	public final void onTaskPaused(UpdateInfo task) {
		this.activity.handler.post(new MarketTaskStoppedRunnable(this, task));
	}

	@Override
	public final void onTaskRemoved(UpdateInfo task) {
		// Removal goes to MarketTaskCompleteRunnable, which calls updateTask and redraws the view.
		this.activity.handler.post(new MarketTaskCompleteRunnable(this, task));
	}

	@Override
	public final void onTaskStarted(UpdateInfo task) {
		this.activity.handler.post(new MarketTaskAddedRunnable(this, task));
	}

	@Override
	public final void onTaskUpdated(UpdateInfo task) {
		this.activity.handler.post(new MarketTaskUpdateRunnable(this, task));
	}
}
