/*
 * Posted to the app handler by LogManager once ten entries are pending, so the flush runs on the
 * handler's thread.
 */
package com.torbedor.iReader.log;

final class LogFlushTask implements Runnable {
    @Override
    public final void run() {
        this.logManager.flush();
    }

    final LogManager logManager;

    LogFlushTask(final LogManager logManager) {
        super();
        this.logManager = logManager;
    }
}
