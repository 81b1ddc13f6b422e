/*
 * Click handler that tells the activity's MarketWebView to go back one page.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class MarketBackClickListener implements View.OnClickListener {
	final MarketActivity activity;

	MarketBackClickListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.back();
	}

}
