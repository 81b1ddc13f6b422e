package com.torbedor.iReader.online;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.FileNameUtil;

/**
 * A book file downloaded for the shelf: added to the shelf when created, progress and total size
 * reported as they come, onFinish when the file is complete, onError when it failed.
 */
public abstract class FileDownloadTask extends DownloadTask {
	protected String mUrl;
	protected String mFilePathName;

	@Override
	public void init(String url, String path, int size, boolean resume) {
		super.init(url, path, size, resume);
		this.mUrl = url;
		this.mFilePathName = path;
	}

	public DownloadInfo getDownloadInfo() {
		DownloadInfo info = new DownloadInfo();
		info.path = mFilePathName;
		info.url = mUrl;
		info.status = state;
		info.totalSize = totalSize;
		info.downloadSize = downloadSize;
		return info;
	}

	public String getTargetPath() {
		return mFilePathName;
	}

	public abstract void onAddToShelf();

	protected void onError() {
	}

	public void onFinish() {
	}

	@Override
	protected final void onStart() {
		onError();
	}

	@Override
	protected final void onRun() {
		onFinish();
	}

	public void stop() {
		onStop();
	}

	public void pause() {
		onStop();
		if (manager != null)
			manager.runNext();
	}

	public void remove() {
		onStop();
		FileNameUtil.deleteFile(PathUtil.getTempPath(mFilePathName));
	}
}
