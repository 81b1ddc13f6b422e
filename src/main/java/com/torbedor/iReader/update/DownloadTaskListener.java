/*
 * Turns HttpConnection result codes for one DownloadTask into state changes, database writes and
 * DownloadCallback events. Code 7 completes the file, 0 handles failure with limited retries, 4
 * fills in a missing total size and 8 refreshes the resume offset. Listener reads happen while
 * holding the DownloadManager instance lock.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.network.ProgressInfo;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.FileNameUtil;

/** @ClassName DownloadTaskListener */
final class DownloadTaskListener implements ResponseListener {
	final DownloadTask task;

	DownloadTaskListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int what, Object msg) {
		switch (what) {  
		case 7:
			// A missing temp file at completion is treated as a failure: state 2, events 4 then 3,
			// and the retry counter reset.
			if(!FileNameUtil.fileExists(task.info.filePathTemp)){
				task.info.downloadState = 2;
				synchronized (DownloadManager.getInstance()) {
					DownloadCallback callback = DownloadManager.getInstance().getListener();
					if (null != callback) {
						callback.onStateChanged(4, task.info);
					}
				}

				if (task.downloader != null) {
					task.downloader.cancel();
				}
				task.retryCount = 0;
				synchronized (DownloadManager.getInstance()) {
					DownloadCallback callback = DownloadManager.getInstance().getListener();
					if (null != callback) {
						callback.onStateChanged(3, task.info);
					}
				}
				break;
			}
			// The temp file is renamed before state 4 is saved, so a stored state 4 refers to the
			// final path.
			if (!task.info.filePathTemp.equals(task.info.filePath)){
				FileNameUtil.renameFile(task.info.filePathTemp, task.info.filePath);
			}
			task.info.downloadState = 4;
			synchronized (DownloadManager.getInstance()) {
				DownloadCallback callBack = DownloadManager.getInstance().getListener();
				if (null != callBack) {
					callBack.onStateChanged(6, task.info);
				}
			}
			DownloadDao.save(task.info, "update");
			break;
		case 0:
			// retry a broken body transfer a few times before giving up
			if (((String) msg).equals("recv body error")) {
				task.retryCount = task.retryCount + 1;
				// retryCount starts at 0, so the first two "recv body error" results resume from
				// the latest rangeStart; the third falls through to failure handling.
				if (task.retryCount < 3) {
					task.resume();
					break;
				}
			}

			task.info.downloadState = 2;
			synchronized (DownloadManager.getInstance()) {
				DownloadCallback callback = DownloadManager.getInstance().getListener();
				if (null != callback) {
					callback.onStateChanged(4, task.info);
				}
			}

			if (task.downloader != null) {
				task.downloader.cancel();
			}
			task.retryCount = 0;
			synchronized (DownloadManager.getInstance()) {
				DownloadCallback callback = DownloadManager.getInstance().getListener();
				if (null != callback) {
					callback.onStateChanged(3, task.info);
				}
			}
			break;
		case 4:
			ProgressInfo progressInfo = (ProgressInfo) msg;
			// Set only while still 0: the reported remaining size plus bytes already on disk, for
			// example 800,000 + 1,200,000 = 2,000,000.
			if(task.info.totalSize == 0){
				task.info.totalSize = progressInfo.totalSize + task.info.rangeStart;
				DownloadDao.save(task.info, "update");
			}
			break;
		case 8:
			// Keeps rangeStart equal to the temp file size so a later resume continues where the
			// data ends.
			task.info.rangeStart = (int) FileNameUtil.getFileSize(task.info.filePathTemp);
			synchronized (DownloadManager.getInstance()) {
				DownloadCallback callback = DownloadManager.getInstance().getListener();
				if (null != callback) {
					callback.onStateChanged(2, task.info);
				}
			}
			break;
		default:
			break;
		}
	}
}
