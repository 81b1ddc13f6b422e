package com.torbedor.iReader.update;

/** @ClassName UpdateListener */
public interface UpdateListener {
	/**
	 * what is 1 (no update), 2 (update found) or 3 (check failed) after a check, 4 when a valid
	 * downloaded file exists and 5 when checkUpdate finds none ready.
	 */
	void onUpdateEvent(int what, UpdateInfo update);
}
