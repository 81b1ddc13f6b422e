/*
 * Removes the pack task keyed by the callback's string. Then, if the manager's packTask is set and
 * its saved file is on disk, it passes onPackResult the save path, the chapter path built from the
 * book and chapter ids, and the chapter id.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.TaskCallback;
import com.torbedor.iReader.util.FileNameUtil;

final class DownloadCompleteCallback implements TaskCallback {
	final PackDownloadManager owner;
	
	DownloadCompleteCallback(PackDownloadManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCallback(Object data) {
		PackDownloadManager.getInstance().removeTask((String) data);
		if ((this.owner.packTask != null)
				&& (FileNameUtil.exists(this.owner.packTask.getSavePath()))) {
			int bookId = this.owner.packTask.getBookId();
			this.owner.onPackResult(
					this.owner.packTask.getSavePath(),
					PathUtil.getChapterPath(bookId,
							this.owner.packTask.getChapterId()),
					this.owner.packTask.getChapterId());
		}
	}
}
