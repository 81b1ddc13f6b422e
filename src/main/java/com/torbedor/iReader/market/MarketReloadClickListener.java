/*
 * Click handler that reloads the current page in the activity's MarketWebView.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class MarketReloadClickListener implements View.OnClickListener {
	final MarketActivity activity;

	MarketReloadClickListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.reload();
	}

}
