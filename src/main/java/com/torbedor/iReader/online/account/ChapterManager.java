package com.torbedor.iReader.online.account;

import android.content.Intent;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.online.DownloadManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * Single-chapter downloads, keyed by the chapter's path.
 */
public final class ChapterManager extends DownloadManager {
	private static final ChapterManager INSTANCE = new ChapterManager();

	public static ChapterManager getInstance() {
		return INSTANCE;
	}

	// Online while the store screen is in front.
	public final boolean isOnline() {
		return AppContext.getCurrentActivity() instanceof ActivityOnline;
	}

	public final void cancelDownload(String chapterPath) {
		removeTask(chapterPath);
	}

	// The book opens at the chapter: its stored reading position is set to the chapter's start.
	public static void openBook(String bookPath, int chapterId, boolean online) {
		BookInfo book = BookDao.getInstance().queryBook(bookPath);
		if (book == null) {
			book = new BookInfo(bookPath);
			book.coverPath = PathUtil.getCoverPath(bookPath);
			FileEbk3 file = new FileEbk3(bookPath);
			book.bookId = file.getBookProperty().bookId;
			file.closeFile();
		}
		ChapterConfig start = new ChapterConfig();
		start.chapterIndex = chapterId;
		book.readPosition = String.valueOf(start.getOffset());
		BookDao.getInstance().save(book);
		Intent intent = new Intent(AppContext.getContext(), Activity_BookBrowser_TXT.class);
		intent.putExtra("FilePath", bookPath);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
}
