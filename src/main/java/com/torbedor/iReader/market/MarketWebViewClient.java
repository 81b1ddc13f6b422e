/*
 * Tracks page loading for MarketWebView. pendingLoads counts started but unfinished pages, and
 * loadFailed records an error. These choose between the loading, success and failure states sent
 * to the listener. URLs containing "launch=outside" go to AppContext.launchOutside, and all others
 * load in this view.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;

final class MarketWebViewClient extends WebViewClient {
	final MarketWebView webView;

	MarketWebViewClient(MarketWebView webView) {
		this.webView = webView;
	}

	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The check is case-insensitive, and returning true means the default WebView navigation
        // never runs.
        if (url.toLowerCase().contains("launch=outside")) {
        	AppContext.launchOutside(url);
        } else {
        	view.loadUrl(url);
        }
        return true;
    }
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The counter can go below zero when there are more finish calls than start calls, so it
		// is reset to 0 before counting this start.
		if (webView.pendingLoads < 0) {
			webView.pendingLoads = 0;
		}
		webView.pendingLoads++;
		if (webView.loadFailed == false) {
			MarketWebView.showLoading(webView);
		}
		webView.stateListener.onStateChange(1);
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Any failure state is reported only when the last pending load finishes, so redirects or
		// subframes that finish early do not show the error too soon.
		webView.pendingLoads--;
		if (webView.loadFailed == false) {
			// Message 115 is sent to AppContext only for loads without an error, and errorShown is
			// cleared.
			AppContext.sendMessage(115);
			webView.errorShown = false;
		}
		if (webView.loadFailed && webView.pendingLoads == 0) {
			webView.stateListener.onStateChange(0);
			// After reporting state 0, loadFailed is cleared and errorShown is set, so the next
			// successful page starts from a clean state.
			webView.loadFailed = false;
			webView.errorShown = true;
		}
		webView.stateListener.onStateChange(3);
		super.onPageFinished(view, url);
		if (webView.pendingLoads == 0) {
			MarketWebView.checkLoadComplete(webView);
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		webView.loadFailed = true;
		// Before ICE_CREAM_SANDWICH a zero count is set to 2 and then decremented to 1. The
		// onPageFinished call that follows then brings it to 0 and reports the failure.
		if (Device.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (webView.pendingLoads == 0) {
				webView.pendingLoads = 2;
			}
			if (webView.pendingLoads > 0) {
				webView.pendingLoads--;
			}
		}
	}
	
	@Override
	public final void onLoadResource(WebView view,String url) {
		webView.stateListener.onStateChange(2);
		// Any resource URL containing .jpg or .png after its first character counts as page
		// progress and triggers the completion check and state 5.
		if (url.indexOf(".jpg") > 0 || url.indexOf(".png") > 0) {
			MarketWebView.checkLoadComplete(webView);
			webView.stateListener.onStateChange(5);
		}
		super.onLoadResource(view, url);
	}

}
