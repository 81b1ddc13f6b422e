/*
 * Routes HTTP results to the Controller: request id 0 calls onRequestError, 7 calls
 * onRequestFinished, and other ids are ignored.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.ResponseListener;

final class ControllerListener implements ResponseListener {
	final Controller owner;
	
	ControllerListener(Controller owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 0:
			this.owner.onRequestError();
			break;
		case 7:
			this.owner.onRequestFinished();
			break;
		}
	}
}
