/*
 * Forwards page state codes to the owning MarketActivity, which hides loading, refreshes the list
 * or refreshes the view.
 */
package com.torbedor.iReader.market;

final class MarketPageStateHandler implements MarketPageStateListener {
	final MarketActivity activity;

	MarketPageStateHandler(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateChange(int state) {
		// Any state code other than 0, 3 or 4 is ignored.
		switch (state) {
		case 0:
			MarketActivity.hideLoading(activity);
			break;
		case 3:
			MarketActivity.refreshList(activity);
			break;
		case 4:
			activity.refreshView();
			break;
		}
	}
}
