package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.online.DownloadManager;

/**
 * One purchase request. The server answers a paid request with the address to go on with; the
 * waiting download of bookId (its path) is then started by the manager of its type. An error reply
 * (unpaid) drops the download.
 */
final class PurchaseTask {
	int type;
	String bookId;
	String name;
	private HttpConnection connection;

	PurchaseTask(int type, String path) {
		this.type = type;
		this.bookId = path;
	}

	final void start(String url) {
		connection = new HttpConnection();
		connection.setListener(new RoutingListener(this));
		connection.get(url);
	}

	final void cancel() {
		if (connection != null)
			connection.cancel();
	}

	static void redirect(PurchaseTask task, String url) {
		DownloadManager manager;
		switch (task.type) {
		case 1:
			manager = OnlineDownloadManager.getInstance();
			break;
		case 6:
			manager = PackDownloadManager.getInstance();
			break;
		case 7:
			manager = ThirdPartyManager.getInstance();
			break;
		default:
			manager = ChapterManager.getInstance();
			break;
		}
		manager.startTask(task.bookId);
	}
}
