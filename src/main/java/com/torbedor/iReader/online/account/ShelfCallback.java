/*
 * Removes the OnlineDownloadManager task whose key is the callback's string argument.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.TaskCallback;

final class ShelfCallback implements TaskCallback {
	@Override
	public final void onCallback(Object data) {
		OnlineDownloadManager.getInstance().removeTask((String) data);
	}
}
