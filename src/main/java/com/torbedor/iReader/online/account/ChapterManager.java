package com.torbedor.iReader.online.account;

import android.content.Intent;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.online.DownloadManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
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

	public static void openBook(String bookPath, int chapterId, boolean online) {
		Intent intent = new Intent(AppContext.getContext(), Activity_BookBrowser_TXT.class);
		intent.putExtra("FilePath", bookPath);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
}
