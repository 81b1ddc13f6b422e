/*
 * Confirm-dialog listener that downloads a DownloadItem again. On confirm with success true, it
 * deletes the file, its cache file and its database row, then queues a fresh task with the item's
 * id, path, URL and size. If startTask returns false, it opens the book directly. Cancel and an
 * unsuccessful confirm do nothing.
 */
package com.torbedor.iReader.online.account;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.online.DownloadItem;
import com.torbedor.iReader.ui.extension.dialog.ConfirmListener;
import com.torbedor.iReader.util.FileNameUtil;

final class OpenBookListener implements ConfirmListener {
	final OnlineDownloadManager owner;
	
	OpenBookListener(OnlineDownloadManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCancel() {
	}
	
	@Override
	public final void onConfirm(boolean success, Object data) {
		DownloadItem book = (DownloadItem) data;
			if (success) {
				FileNameUtil.delete(book.filePath);
				FileNameUtil.delete(PathUtil.getCachePath(book.filePath));
				BookDao.getInstance().deleteBook(book.filePath);
				
				String path = OnlineDownloadManager.getInstance().addTask(book.bookId, book.filePath, book.downloadUrl, book.fileSize);
				if (!OnlineDownloadManager.getInstance().startTask(path)) {
					AppContext.getContext().getResources().getString(R.string.opening_tip);
					OnlineDownloadManager.openBook(book.filePath);
				}
			}
	}
}
