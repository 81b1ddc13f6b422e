package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the user's store books onto the shelf: every book the server lists that the shelf lacks is
 * added as a download.
 */
public final class OnlineSyncManager implements ResponseListener {
	private static final OnlineSyncManager INSTANCE = new OnlineSyncManager();
	private HttpConnection connection;

	public static OnlineSyncManager getInstance() {
		return INSTANCE;
	}

	public final synchronized void sync() {
		if (connection != null)
			connection.cancel();
		connection = new HttpConnection();
		connection.setListener(this);
		connection.get(UrlUtil.appendParams("http://ah2.bookstore.example/book/u/p/api.php?Act=syncShelf"));
	}

	@Override
	public final void onResult(int what, Object data) {
		if (what != 5)
			return;
		try {
			JSONObject root = new JSONObject((String) data);
			if (!"OK".equalsIgnoreCase(root.getString("Status")))
				return;
			JSONArray list = root.getJSONArray("Data");
			OnlineDownloadManager manager = OnlineDownloadManager.getInstance();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				String path = PathUtil.getSavePath(item.getString("bookName") + ".ebk3");
				if (BookDao.getInstance().queryBook(path) == null)
					manager.addTask(item.getInt("bookId"), path, item.getString("url"), item.getInt("size"));
			}
			manager.refresh();
		} catch (Exception e) {
		}
	}
}
