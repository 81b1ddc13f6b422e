package com.torbedor.iReader.market;

import com.torbedor.iReader.network.ResponseListener;

/**
 * Response listener whose onResult does nothing, so every status and message passed to it is
 * dropped.
 */
final class MarketEmptyEventListener implements ResponseListener {
	final MarketActivity activity;

	MarketEmptyEventListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int status, Object message) {
	}
	
}
