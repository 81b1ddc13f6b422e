package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.online.account.AccountManager;
import com.torbedor.iReader.online.account.ChapterManager;
import com.torbedor.iReader.online.account.MultiSmsPayment;
import com.torbedor.iReader.online.account.OnlineDownloadManager;
import com.torbedor.iReader.online.account.PackDownloadManager;
import com.torbedor.iReader.online.account.PurchaseManager;
import com.torbedor.iReader.online.account.SingleSmsPayment;
import com.torbedor.iReader.online.account.UmpayPayment;

/**
 * The book store: a web view on the store's pages. The pages call the "iReader" object to download
 * a book, buy one, buy chapter packs, pay or sign in; the results come back as messages.
 */
public class ActivityOnline extends ActivityBase {
	public static final String STORE_URL = "/store/index.html";
	WebView webView;
	private SingleSmsPayment smsPayment;

	public static void openUrl(String url, int naviIndex) {
		Intent intent = new Intent(AppContext.getContext(), ActivityOnline.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("NaviIndex", naviIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_store);
		webView = (WebView) findViewById(R.id.online_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new StoreBridge(), "iReader");
		Uri uri = getIntent().getData();
		webView.loadUrl(UrlUtil.appendParams(uri != null && uri.toString().startsWith("http") ? uri.toString() : ServerSetting.getBaseUrl() + STORE_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			AccountManager.getInstance().startUrlTask();
			break;
		case 18:
			webView.reload();
			break;
		case 19:
			AppContext.showToast(R.string.online_register_failed);
			break;
		case 111:
			ChapterManager.openBook((String) msg.obj, msg.arg1, true);
			break;
		case 112:
		case 119:
		case 602:
			AppContext.showToast(R.string.online_unpaid);
			break;
		case 120:
		case 603:
			AppContext.showToast(R.string.online_download_failed);
			break;
		case 601:
			AppContext.showToast(R.string.online_paid);
			break;
		case 605:
			if (smsPayment != null)
				smsPayment.sendNext();
			break;
		case 606:
			((MultiSmsPayment) msg.getData().getSerializable("feeSMS")).sendNext();
			break;
		case 609:
			((UmpayPayment) msg.getData().getSerializable("feeHuaFuBao")).pay();
			break;
		case 620:
			AppContext.showToast((String) msg.obj);
			break;
		}
	}

	static String bookPath(String name) {
		return PathUtil.getSavePath(name + ".ebk3");
	}

	final class StoreBridge {
		@JavascriptInterface
		public void download(final int bookId, final String name, final String url, final int size) {
			runOnUiThread(new Runnable() {
				public void run() {
					OnlineDownloadManager.getInstance().download(bookId, bookPath(name), url, size);
				}
			});
		}

		@JavascriptInterface
		public void buy(int bookId, String name, String url, int size, String buyUrl) {
			String path = OnlineDownloadManager.getInstance().addTask(bookId, bookPath(name), url, size);
			PurchaseManager.getInstance().startTask(buyUrl, path, 1);
		}

		@JavascriptInterface
		public void buyChapters(int bookId, String name, String price, int from, int to, String downPackUrl, String packUrl) {
			PackDownloadManager.getInstance().startPackDownload(bookId, price, from, to, downPackUrl, packUrl, bookPath(name));
		}

		@JavascriptInterface
		public void smsPay(String fee, String addresses, String contents) {
			smsPayment = new SingleSmsPayment(fee, addresses.split(","), contents.split(","));
			smsPayment.sendNext();
		}

		@JavascriptInterface
		public void multiSmsPay(String fee, String addresses, String contents, long waitMs) {
			new MultiSmsPayment(fee, addresses.split(","), contents.split(","), waitMs).sendNext();
		}

		@JavascriptInterface
		public void umpay(String fee, String orderUrl) {
			new UmpayPayment(fee, orderUrl).requestOrder();
		}

		@JavascriptInterface
		public void register(String url, String extra) {
			AccountManager.getInstance().setRequest(url, extra);
			AccountManager.getInstance().startUrlTask();
		}
	}
}
