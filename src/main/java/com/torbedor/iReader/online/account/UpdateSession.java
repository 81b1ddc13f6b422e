package com.torbedor.iReader.online.account;

import android.database.Cursor;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Asks the store, one shelf book at a time, how many chapters it has beyond those on the device,
 * and keeps the count in the book's row.
 */
public final class UpdateSession {
	BookInfo book;
	private final LinkedList books = new LinkedList();
	private HttpConnection connection;

	public final synchronized void reset() {
		if (connection != null) {
			connection.cancel();
			connection = null;
		}
		books.clear();
		book = null;
	}

	public final synchronized void start() {
		Cursor cursor = BookDao.getInstance().query("bookid > 0", "readlasttime DESC");
		while (cursor.moveToNext()) {
			BookInfo info = BookDao.getInstance().queryBook(cursor.getString(cursor.getColumnIndex("path")));
			if (info != null)
				books.add(info);
		}
		cursor.close();
	}

	public final void finish() {
		complete();
	}

	final void onSerializeUpdated(long id, int count) {
		BookInfo info = BookDao.getInstance().getBookInfo(id);
		if (info != null) {
			info.newChapterCount = count;
			BookDao.getInstance().updateBook(info);
		}
	}

	final synchronized void complete() {
		book = (BookInfo) books.poll();
		if (book == null) {
			AppContext.sendEmptyMessage(204);
			return;
		}
		FileEbk3 file = new FileEbk3(book.path);
		int[] chapters = file.listChapterIds();
		file.closeFile();
		String url = UrlUtil.appendParams("http://ah2.bookstore.example/book/u/p/api.php?Act=getSerialize&bookId="
				+ book.bookId + "&chapters=" + chapters.length);
		connection = new HttpConnection();
		connection.setListener(new CountListener(new SerializeCallback(this)));
		connection.get(url);
	}

	static final class CountListener implements ResponseListener {
		private final ChapterCountListener listener;

		CountListener(ChapterCountListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(int what, Object data) {
			if (what == 0) {
				listener.onFailed();
			} else if (what == 5) {
				int count;
				try {
					count = new JSONObject((String) data).getJSONObject("Data").getInt("Count");
				} catch (Exception e) {
					listener.onFailed();
					return;
				}
				listener.onCount(count);
			}
		}
	}
}
