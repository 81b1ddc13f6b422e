package com.torbedor.iReader.online;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.network.ProgressInfo;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.network.TransferState;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

/**
 * One file fetched into downloadPath (through a ".tmp" file). State: 0 added, 1 downloading,
 * 2 paused, 3 waiting for its turn, 4 done. onRun is called when the file has arrived, onStart when
 * the download failed, onStop when it is stopped.
 */
public abstract class DownloadTask {
	protected String url;
	protected String downloadPath;
	protected int fileSize;
	protected boolean resume;
	protected int state;
	protected int totalSize;
	protected int downloadSize;
	private HttpConnection connection;
	DownloadManager manager;

	public void init(String url, String path, int size, boolean resume) {
		this.url = url;
		this.downloadPath = path;
		this.fileSize = size;
		this.totalSize = size;
		this.resume = resume;
		this.state = 0;
	}

	public void start() {
		String tmp = PathUtil.getTempPath(downloadPath);
		int done = resume ? (int) FileNameUtil.getFileSize(tmp) : 0;
		downloadSize = done;
		new File(tmp).getParentFile().mkdirs();
		state = 1;
		connection = new HttpConnection();
		connection.setListener(new TransferListener(this, done));
		if (done > 0) {
			connection.setHeader("Range", "bytes=" + done + "-");
			connection.resumeDownload(url, tmp);
		} else {
			connection.download(url, tmp);
		}
	}

	public final int getState() {
		return state;
	}

	public final String getPath() {
		return downloadPath;
	}

	protected void onStart() {
	}

	protected void onRun() {
	}

	public void onStop() {
		if (connection != null) {
			connection.cancel();
			connection = null;
		}
		state = 2;
	}

	protected void onProgress() {
	}

	protected void onFileTotalSize() {
	}

	public static void resetState(DownloadTask task) {
		task.state = 0;
		task.connection = null;
	}

	public static void finishTask(DownloadTask task) {
		task.state = 4;
		task.connection = null;
		if (task.manager != null) {
			task.manager.removeTask(task.downloadPath);
			task.manager.runNext();
		}
	}

	static final class TransferListener implements ResponseListener {
		private final DownloadTask task;
		private final int offset;
		private int written;
		private boolean sized;

		TransferListener(DownloadTask task, int offset) {
			this.task = task;
			this.offset = offset;
		}

		@Override
		public void onResult(int what, Object data) {
			switch (what) {
			case 0:
				DownloadTask.resetState(task);
				if (task.manager != null)
					task.manager.runNext();
				task.onStart();
				break;
			case 4:
				ProgressInfo info = (ProgressInfo) data;
				task.downloadSize = offset + written + info.receivedSize;
				if (!sized && info.totalSize > 0) {
					sized = true;
					task.totalSize = offset + info.totalSize;
					task.onFileTotalSize();
				}
				task.onProgress();
				break;
			case 8:
				written = ((TransferState) data).writtenSize;
				break;
			case 7:
				FileNameUtil.rename(PathUtil.getTempPath(task.downloadPath), task.downloadPath);
				task.downloadSize = (int) FileNameUtil.getFileSize(task.downloadPath);
				task.onRun();
				DownloadTask.finishTask(task);
				break;
			}
		}
	}
}
