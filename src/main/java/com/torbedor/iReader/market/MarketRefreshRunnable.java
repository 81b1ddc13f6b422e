/*
 * Reloads the task data on whatever thread runs it. It then posts MarketRefreshUiRunnable to the
 * activity handler, so view updates happen on the handler's thread.
 */
package com.torbedor.iReader.market;

final class MarketRefreshRunnable implements Runnable {
	final MarketActivity activity;

	MarketRefreshRunnable(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadTasks();
		activity.handler.post(new MarketRefreshUiRunnable(this));
	}
}
