/*
 * Thrown by PageBuffer's page getters before loading is ready; keeps that buffer.
 */
package com.torbedor.iReader.read.anim;

public final class NotReadyException extends Exception {
    final PageBuffer mHost;

    public NotReadyException(PageBuffer window) {
        mHost = window;
    }
}
