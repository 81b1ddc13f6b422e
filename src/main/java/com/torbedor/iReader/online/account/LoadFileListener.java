/*
 * Handles the result of a PackDownloadTask's chapter download. On error (id 0) it resets the task,
 * lets the manager run the next one and calls the owner's onStart. On success (id 7) it appends
 * the chapter to the book file and its index only when both files exist, then reports the chapter
 * path. Both cases end in finishTask; other ids return early.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.FileNameUtil;

final class LoadFileListener implements ResponseListener {
	final PackDownloadTask owner;

	LoadFileListener(PackDownloadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 0:
			PackDownloadTask.resetState(this.owner);
			PackDownloadManager.getInstance().runNext();
			this.owner.onStart();
			break;
		case 7:
			String chapterPath = PathUtil.getChapterPath(this.owner.bookId, this.owner.chapterId);
			boolean chapterExists = FileNameUtil.exists(chapterPath);
			this.owner.bookExists = FileNameUtil.exists(this.owner.savePath);
			if ((chapterExists) && (this.owner.bookExists)) {
				FileEbk3.append(
						this.owner.savePath,
						chapterPath,
						PathUtil.getIndexPath(this.owner.savePath),
						this.owner.bookId);
				this.owner.notifyChapterReady(!chapterExists ? "" : chapterPath);
			}
			break;
		default:
			return;
		}
		PackDownloadTask.finishTask(this.owner);
	}
}
