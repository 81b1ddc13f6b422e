/*
 * Response listener attached to a PackDownloadTask that ignores every result it receives.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.ResponseListener;

final class EmptyListener implements ResponseListener {
	final PackDownloadTask owner;
	
	EmptyListener(PackDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int requestId, Object data) {
	}
}
