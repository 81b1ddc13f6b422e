package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.DataInputStream;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * A request whose reply is saved to a file and then read: resultCode 1 when its Status is OK,
 * result its Data.
 */
final class DownloadTask {
	interface Listener {
		void onError();

		void onFinish(Object result);
	}

	boolean showNotice;
	Listener listener;
	Object response;
	int resultCode;
	Object result;
	private final String url;
	private final String path;

	DownloadTask(String url, String path, boolean showNotice, Listener listener) {
		this.url = url;
		this.path = path;
		this.showNotice = showNotice;
		this.listener = listener;
	}

	final void execute() {
		HttpConnection connection = new HttpConnection();
		connection.setListener(new TaskListener(this));
		connection.download(url, path);
	}

	static void handleResponse(DownloadTask task) {
		task.resultCode = -1;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(task.path));
			byte[] data = new byte[(int) FileNameUtil.getFileSize(task.path)];
			in.readFully(data);
			in.close();
			task.response = new String(data, "UTF-8");
			JSONObject root = new JSONObject((String) task.response);
			task.resultCode = "OK".equalsIgnoreCase(root.optString("Status")) ? 1 : 0;
			task.result = root.opt("Data");
		} catch (Exception e) {
		}
	}

	static void unminus(DownloadTask task) {
		if (task.resultCode < 0)
			task.resultCode = 0;
	}
}
