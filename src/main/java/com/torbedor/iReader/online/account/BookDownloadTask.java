/*
 * Downloads one book file through FileDownloadTask and mirrors its state into BookDao and app
 * messages. startDownload must run first to set the url, target and book id. start then fetches
 * the cover if it is missing and begins the file download. onAddToShelf records the book with
 * downStatus 3, onFileTotalSize stores the size once it is known, and onFinish writes the book id
 * into the file and sets downStatus 0. Progress, errors and completion reach the UI as messages
 * 121, 124 and 120, and 122 and 123.
 */
package com.torbedor.iReader.online.account;

import android.os.Bundle;
import android.os.Message;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.online.FileDownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileNameUtil;

final class BookDownloadTask extends FileDownloadTask {
	private int bookId;
	private HttpConnection coverTask;
	BookInfo shelved; // the book's row before onAddToShelf, put back after an unpaid purchase

	public BookDownloadTask() {
	}

	@Override
	public final void onAddToShelf() {
		BookInfo bookInfo = BookDao.getInstance().queryBook(this.mFilePathName);
		shelved = BookDao.getInstance().queryBook(this.mFilePathName);
		// An existing row is updated in place, otherwise a new row is inserted; the toast appears
		// only when the DAO result is not negative.
		boolean hasBookInfoInDatabase = true;
		if(bookInfo == null) {
			bookInfo = new BookInfo();
			hasBookInfoInDatabase = false;
		}
		bookInfo.path = this.mFilePathName;
		bookInfo.name = FileNameUtil.getBaseName(this.mFilePathName);
		bookInfo.coverPath = PathUtil.getCoverPath(this.mFilePathName);
		bookInfo.bookId = this.bookId;
		bookInfo.downUrl = this.mUrl;
		bookInfo.readLastTime = System.currentTimeMillis();
		bookInfo.type = 9;
		bookInfo.downStatus = 3;
		// Starts at 0 and is filled in by onFileTotalSize once the size is known.
		bookInfo.downTotalSize = 0;
		long result = hasBookInfoInDatabase?BookDao.getInstance().updateBook(bookInfo):BookDao.getInstance().insertBook(bookInfo);
		if(result >=0){
			AppContext.showToast(
					bookInfo.name
							+ AppContext.getContext().getResources().getString(R.string.add_bookshelf_succ));
		}
	}

	/**
	 * bookId is set after init and is later read by start for the cover URL and by onFinish.
	 */
	public final void startDownload(int bookId, String url, String filename, int size) {
		super.init(url, filename, size, true);
		this.bookId = bookId;
	}

	@Override
	protected final void onFileTotalSize() {
		BookDao bookDao = BookDao.getInstance();
		// Only an existing row is updated, so the size is not recorded for a book that was never
		// shelved.
		BookInfo bookInfo = bookDao.queryBook(this.mFilePathName);
		if(bookInfo != null ){
			bookInfo.downTotalSize = getDownloadInfo().totalSize;
			bookDao.updateBook(bookInfo);
		}
	}
	
	@Override
	protected final void onError() {
		// Stops first, which also refreshes the download manager, then posts 124 and 120 with the
		// file path.
		stop();
		AppContext.sendObjectMessage(124, this.mFilePathName);
		AppContext.sendObjectMessage(120, this.mFilePathName);
	}

	@Override
	protected final void onProgress() {
		Message msg = new Message();
		msg.what = 121;
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadInfo", getDownloadInfo());
		msg.setData(bundle);
		AppContext.sendMessage(msg);
	}

	@Override
	public final void onFinish() {
		// The file is registered and tagged with its book id before the row is checked; with no
		// row, only message 120 is sent.
		OnlineDownloadManager.getInstance().addBook(getTargetPath());
		FileEbk3.writeBookId(getTargetPath(), bookId);
		BookInfo bookInfo = BookDao.getInstance().queryBook(this.mFilePathName);
		if (bookInfo == null) 
			AppContext.sendObjectMessage(120, this.mFilePathName);
		else {
			bookInfo.downStatus = 0;
			BookDao.getInstance().updateBook(bookInfo);
            AppContext.sendObjectMessage(122, this.mFilePathName);
            AppContext.sendObjectMessage(123, this.mFilePathName);
            OnlineDownloadManager.getInstance().refresh();
		}
	}

	@Override
	public final void start() {
		// The cover is fetched only when no file exists at the cover path, alongside the book
		// itself. onProgress runs right after super.start so listeners get an initial state.
		String coverpicUrl = UrlUtil.appendParams("http://android.bookstore.example/i/f/jpg/100125/"
				+ this.bookId + ".jpg");
		String coverpic = PathUtil.getCoverPath(this.mFilePathName);
		boolean exists = FileNameUtil.exists(coverpic);
		if (!exists) {
			coverTask = new HttpConnection();
			coverTask.setListener(new CoverDownloadListener(this));
			coverTask.download(coverpicUrl, coverpic);
		}
		super.start();
		onProgress();
	}

	@Override
	public final void stop() {
		super.stop();
		OnlineDownloadManager.getInstance().refresh();
	}

	@Override
	public final void pause() {
		super.pause();
	}

	@Override
	public final void remove() {
		// The database row is deleted after the base class removal.
		super.remove();
		BookDao.getInstance().deleteBook(this.mFilePathName);
	}
}
