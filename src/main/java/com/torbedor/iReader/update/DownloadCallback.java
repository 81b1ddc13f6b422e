/*
 * Receives download state changes as an integer event type plus the affected record.
 */
package com.torbedor.iReader.update;

public interface DownloadCallback {
	void onStateChanged(int type, UpdateInfo info);
}
