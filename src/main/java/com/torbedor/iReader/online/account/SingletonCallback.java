/*
 * Removes the ChapterManager task whose key is the callback's string argument.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.TaskCallback;

final class SingletonCallback implements TaskCallback {
	@Override
	public final void onCallback(Object data) {
		ChapterManager.getInstance().removeTask((String) data);
	}
}
