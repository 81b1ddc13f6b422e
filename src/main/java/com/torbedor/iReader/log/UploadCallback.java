/*
 * Receives the result of one log archive upload for LogUploadTask. On result type 0 or 5 it wakes
 * the task waiting on the shared lock and deletes the archive. Any other type is ignored, and the
 * task keeps waiting.
 */
package com.torbedor.iReader.log;

import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.FileNameUtil;

final class UploadCallback implements ResponseListener {
    private final String zipPath;
    private final Object lock;
    final LogUploadTask task;
    @Override
    public void onResult(final int type, final Object obj) {
        switch (type) {
            // release the waiting upload thread and remove the uploaded zip
            case 0:
            case 5:
            	synchronized(lock){
            		// notifyAll is called while holding the lock's monitor, as Object requires.
            		lock.notifyAll();
            	}
            	FileNameUtil.deleteFile(zipPath);
                break;
            default:
            break;
        }
    }

    UploadCallback(LogUploadTask task,Object lock, String zipPath) {
        this.task = task;
		this.zipPath = zipPath;
        this.lock = lock;
    }
}
