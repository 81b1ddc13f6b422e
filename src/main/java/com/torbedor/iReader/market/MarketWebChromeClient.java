/*
 * Sends progress and title events from the web view to its state listener. Past 50 percent
 * progress, every progress callback checks for load completion and sends state 5. A received title
 * sends state 4.
 */
package com.torbedor.iReader.market;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MarketWebChromeClient extends WebChromeClient {
	final MarketWebView webView;

	MarketWebChromeClient(MarketWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress > 50) {
			MarketWebView.checkLoadComplete(webView);
			webView.stateListener.onStateChange(5);
		}
	}
	
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		webView.stateListener.onStateChange(4);
		super.onReceivedTitle(view, title);
	}

}
