/*
 * Long-click handler that only returns true. That marks the long press as consumed, so no further
 * long-click handling such as a context menu runs.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class MarketLongClickListener implements View.OnLongClickListener {
	final MarketActivity activity;

	MarketLongClickListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
        return true;
	}
}
