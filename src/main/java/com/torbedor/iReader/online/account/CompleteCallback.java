/*
 * Task callback that ignores its argument and runs the owning DownloadTask's execute.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.TaskCallback;

final class CompleteCallback implements TaskCallback {
	final DownloadTask owner;
	
	CompleteCallback(DownloadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCallback(Object arg) {
		this.owner.execute();
	}
}
