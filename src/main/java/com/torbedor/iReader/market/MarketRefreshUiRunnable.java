/*
 * UI half of a refresh, run from the activity handler after loadTasks. It redraws the view and the
 * list, then tells the adapter its data changed.
 */
package com.torbedor.iReader.market;

final class MarketRefreshUiRunnable implements Runnable {
	final MarketRefreshRunnable r;

	MarketRefreshUiRunnable(MarketRefreshRunnable r) {
		this.r = r;
	}

	@Override
	public final void run() {
		this.r.activity.refreshView();
		MarketActivity.refreshList(this.r.activity);
		// The adapter may not exist yet, so notifying it is skipped when it is null.
		if (this.r.activity.adapter != null) {
			this.r.activity.adapter.notifyDataSetChanged();
		}
	}
}
