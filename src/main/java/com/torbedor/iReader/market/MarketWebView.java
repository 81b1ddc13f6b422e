package com.torbedor.iReader.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.update.UpdateInfo;

/**
 * The market's web page. Shows a loading view while a page loads (stopped after 30 s), reports
 * page states to its MarketPageStateListener, and lets the page add a download (window.market).
 */
public final class MarketWebView extends WebView {
	MarketPageStateListener stateListener;
	int pendingLoads;
	boolean loadFailed;
	boolean errorShown;
	private View loadingView;
	private boolean loading;
	private TaskActionListener taskListener;
	private final Runnable stopLoading = new Runnable() {
		@Override
		public void run() {
			new MarketWebViewStopCallback(MarketWebView.this).onCallback(null);
			checkLoadComplete(MarketWebView.this);
		}
	};

	public MarketWebView(Context context) {
		this(context, null);
	}

	public MarketWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MarketWebViewClient(this));
		setWebChromeClient(new MarketWebChromeClient(this));
		addJavascriptInterface(new PageBridge(this), "market");
	}

	public void setStateListener(MarketPageStateListener listener) {
		stateListener = listener;
	}

	public void setTaskActionListener(TaskActionListener listener) {
		taskListener = listener;
	}

	public void setLoadingView(View view) {
		loadingView = view;
	}

	public void back() {
		if (canGoBack()) {
			goBack();
		}
	}

	static void showLoading(MarketWebView webView) {
		webView.loading = true;
		if (webView.loadingView != null) {
			webView.loadingView.setVisibility(View.VISIBLE);
		}
		webView.removeCallbacks(webView.stopLoading);
		webView.postDelayed(webView.stopLoading, 30 * 1000);
	}

	static void checkLoadComplete(MarketWebView webView) {
		if (webView.loading) {
			webView.loading = false;
			webView.removeCallbacks(webView.stopLoading);
			if (webView.loadingView != null) {
				webView.loadingView.setVisibility(View.GONE);
			}
		}
	}

	/** What the page calls: addTask(json of one app), openApp(json), refresh(). */
	static final class PageBridge {
		private final MarketWebView webView;

		PageBridge(MarketWebView webView) {
			this.webView = webView;
		}

		@JavascriptInterface
		public void addTask(final String json) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					TaskActionListener l = webView.taskListener;
					if (l != null) {
						UpdateInfo info = AppInfoParser.parseAppInfo(json);
						if (info == null) {
							l.onAddError();
						} else {
							l.onTaskAdded(info);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void openApp(final String json) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					UpdateInfo info = AppInfoParser.parseAppInfo(json);
					if (webView.taskListener != null && info != null) {
						webView.taskListener.onTaskUpdated(info);
					}
				}
			});
		}

		@JavascriptInterface
		public void refresh() {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webView.taskListener != null) {
						webView.taskListener.onRefresh();
					}
				}
			});
		}
	}
}
