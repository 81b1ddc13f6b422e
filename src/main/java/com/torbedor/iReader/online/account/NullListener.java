/*
 * Response listener for a Controller that discards every result and its data.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.ResponseListener;

final class NullListener implements ResponseListener {
	final Controller owner;
	
	NullListener(Controller owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
	}
}
