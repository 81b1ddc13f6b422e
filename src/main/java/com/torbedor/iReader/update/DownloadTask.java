/*
 * Wraps one resumable HTTP download of an update package. The constructor copies the given record
 * and derives the resume offset from the temp file's current size. start and resume request the
 * data from that offset into the temp file, and pause cancels and removes the download. Results
 * arrive through a DownloadTaskListener attached to each new connection.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.util.FileNameUtil;

/** @ClassName: DownloadTask */
public final class DownloadTask {
	public UpdateInfo info;

	HttpConnection downloader;

	int retryCount;

	public DownloadTask(UpdateInfo updateInfo) {
		info = new UpdateInfo();
		info.filePathTemp = PathUtil.getTempPath(updateInfo.filePath);
		info.fileName = updateInfo.fileName;
		info.filePath = updateInfo.filePath;
		info.description = updateInfo.description;
		info.downloadUrl = updateInfo.downloadUrl;
		info.imageIcon = updateInfo.imageIcon;
		// State 5 is not copied, so the copy keeps the state a new UpdateInfo starts with.
		if (updateInfo.downloadState != 5) {
			info.downloadState = updateInfo.downloadState;
		}

		info.packageName = updateInfo.packageName;
		info.versionCode = updateInfo.versionCode;
		info.versionName = updateInfo.versionName;
		info.packageType = updateInfo.packageType;
		info.totalSize = updateInfo.totalSize;
		// With 1,200,000 bytes already in the temp file, the Range header becomes
		// "bytes=1200000-".
		info.rangeStart = (int) FileNameUtil.getFileSize(info.filePathTemp);
		info.percent = ApkInstaller.percentage(info.totalSize, info.rangeStart);
		info.lastOffset = info.rangeStart;
		retryCount = 0;
	}

	/**
	 * Unlike resume, this saves state 1 to the database before sending the request.
	 */
	public final void start() {
		createDownloader();
		info.downloadState = 1;
		DownloadDao.save(info, "update");
		downloader.setHeader("Range", "bytes=" + info.rangeStart + "-");
		downloader.resumeDownload(info.downloadUrl, info.filePathTemp);
	}

	protected final void resume() {
		createDownloader();
		info.downloadState = 1;
		downloader.setHeader("Range", "bytes=" + info.rangeStart + "-");
		downloader.resumeDownload(info.downloadUrl, info.filePathTemp);
	}

	public final void pause() {
		info.downloadState = 0;
		synchronized (DownloadManager.getInstance()) {
			DownloadCallback callback = DownloadManager.getInstance().getListener();
			if (null != callback) {
				callback.onStateChanged(5, info);
			}
		}
		DownloadDao.delete(info, "update");
		if (downloader != null) {
			downloader.cancel();
			downloader.deleteFile();
		}
	}

	/**
	 * The old connection is cancelled before a new one starts writing the same temp file.
	 */
	private void createDownloader() {
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		downloader = new HttpConnection();
		downloader.setListener(new DownloadTaskListener(this));
	}

}
