package com.torbedor.iReader.online.account;

import android.content.Intent;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.online.DownloadInfo;
import com.torbedor.iReader.online.DownloadItem;
import com.torbedor.iReader.online.DownloadManager;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.DialogListener;
import com.torbedor.iReader.util.FileNameUtil;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Whole-book downloads shown on the shelf, keyed by the book's path.
 */
public final class OnlineDownloadManager extends DownloadManager {
	private static final OnlineDownloadManager INSTANCE = new OnlineDownloadManager();

	public static OnlineDownloadManager getInstance() {
		return INSTANCE;
	}

	public final synchronized String addTask(int bookId, String path, String url, int size) {
		if (!hasTask(path)) {
			BookDownloadTask task = new BookDownloadTask();
			task.startDownload(bookId, url, path, size);
			addTask(task);
			task.onAddToShelf();
		}
		return path;
	}

	// A book already on the device is downloaded again only when the user confirms.
	public final void download(int bookId, String path, String url, int size) {
		if (FileNameUtil.exists(path)) {
			final OpenBookListener listener = new OpenBookListener(this);
			AppContext.showConfirmDialog(AppContext.getString(R.string.online_redownload_title), FileNameUtil.getFileName(path),
					new DialogListener() {
						public void onConfirmResult(boolean confirmed, Object tag) {
							if (confirmed)
								listener.onConfirm(true, tag);
							else
								listener.onCancel();
						}
					}, new DownloadItem(bookId, path, url, size));
			return;
		}
		startTask(addTask(bookId, path, url, size));
	}

	public final void addBook(String path) {
		super.removeTask(path);
	}

	// A task dropped before its book arrived (an unpaid purchase) takes its waiting row off the shelf,
	// or puts back the row the book had on the shelf before.
	public final void removeTask(String path) {
		BookDownloadTask task = (BookDownloadTask) getTask(path);
		if (task != null && task.shelved != null) {
			super.removeTask(path);
			BookDao.getInstance().updateBook(task.shelved);
		} else
			cancel(path);
	}

	public final void refresh() {
		AppContext.sendEmptyMessage(204);
	}

	public final synchronized DownloadInfo getDownloadInfo(String path) {
		DownloadTask task = getTask(path);
		return task == null ? null : ((BookDownloadTask) task).getDownloadInfo();
	}

	public final synchronized void cancel(String path) {
		DownloadTask task = getTask(path);
		if (task != null) {
			tasks.remove(path);
			((BookDownloadTask) task).remove();
			runNext();
		}
	}

	// The rows keep each unfinished download (url, book id, size); their status is saved here.
	public final synchronized void persist() {
		for (Iterator it = new ArrayList(tasks.values()).iterator(); it.hasNext();) {
			BookDownloadTask task = (BookDownloadTask) it.next();
			BookInfo book = BookDao.getInstance().queryBook(task.getTargetPath());
			if (book != null && book.downStatus != 0) {
				book.downStatus = task.getState() == 1 ? 3 : 2;
				BookDao.getInstance().updateBook(book);
			}
		}
	}

	public static void openBook(String path) {
		Intent intent = new Intent(AppContext.getContext(), Activity_BookBrowser_TXT.class);
		intent.putExtra("FilePath", path);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
}
