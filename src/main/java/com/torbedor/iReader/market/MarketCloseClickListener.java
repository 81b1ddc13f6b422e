/*
 * Click handler that closes the market screen by calling MarketActivity.close().
 */
package com.torbedor.iReader.market;

import android.view.View;

final class MarketCloseClickListener implements View.OnClickListener {
	final MarketActivity activity;

	MarketCloseClickListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.close();
	}

}
