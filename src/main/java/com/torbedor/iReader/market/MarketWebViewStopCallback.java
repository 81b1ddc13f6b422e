/*
 * Stops the web view's current load. If an error was already shown, it sets loadFailed first, so
 * the next finish is treated as a failure again.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.ObjectCallback;

final class MarketWebViewStopCallback implements ObjectCallback {
	final MarketWebView webView;

	MarketWebViewStopCallback(MarketWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onCallback(Object obj) {
		if (webView.errorShown) {
    		webView.loadFailed = true;
		}
		webView.stopLoading();
	}

}
