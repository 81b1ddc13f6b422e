/*
 * Turns a DownloadTask's HTTP result into notices and listener calls. On error (id 0) it posts 114
 * when showNotice is set and calls onError if a listener exists. On success (id 7) handleResponse
 * runs first; then 114 is posted if a response exists with resultCode of 0 or less, and 113
 * otherwise. Finally unminus runs before onFinish receives the result.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;

final class TaskListener implements ResponseListener {
	final DownloadTask task;
	
	TaskListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int requestId, Object data) {
		switch(requestId) {
		case 0:
			if (this.task.showNotice)
				AppContext.sendEmptyMessage(114);
			if (this.task.listener != null)
				this.task.listener.onError();
			break;
		case 7:
			DownloadTask.handleResponse(this.task);
			if (this.task.showNotice) {
				if ((this.task.response != null) && (this.task.resultCode <= 0))
					AppContext.sendEmptyMessage(114);
				else
					AppContext.sendEmptyMessage(113);
			}
			if (this.task.listener != null) {
				DownloadTask.unminus(this.task);
				this.task.listener.onFinish(this.task.result);
			}
		}
	}
}
