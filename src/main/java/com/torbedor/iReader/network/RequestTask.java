/*
 * Pool task that resets the redirect count, then runs sendRequest once.
 */
package com.torbedor.iReader.network;

final class RequestTask implements Runnable {
	final HttpConnection owner;
	RequestTask(HttpConnection owner) {
        this.owner = owner;
    }
	@Override
	public final void run() {
		owner.redirectCount = 0;
		owner.sendRequest();
	}
}
