/*
 * Watches one directory and forwards creation and deletion of its subdirectories to the owning
 * scan task's handler as 803 and 804, carrying the name from the event.
 */
package com.torbedor.iReader.local.task;

import android.os.FileObserver;
import android.os.Message;

public final class DirWatcher extends FileObserver{
	
	String path = null;
	final FileScanTask owner;

	public  DirWatcher(FileScanTask owner, String path) {
		super(path, 3008);
		this.owner = owner;
		this.path = path;
	}

	@Override
	public final void onEvent(int event, String path) {
		Message msg = new Message();
		if (path == null)
			return;
		// only directory events: created -> 803, deleted -> 804
		if ((0xF0000000 & event) != 1073741824)
			return;
		msg.obj = path;
		// Any other event kind is dropped without a message.
		switch (0xFFFFFFF & event) {
		default:
			break;
		case 256:
			msg.what = 803;
			owner.handler.sendMessage(msg);
			break;
		case 512:
			msg.what = 804;
			owner.handler.sendMessage(msg);
			break;
		}

	}
}
