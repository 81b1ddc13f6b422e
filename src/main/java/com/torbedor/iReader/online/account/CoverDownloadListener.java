/*
 * Posts empty message 140 when a cover download reports request id 7; every other result, errors
 * included, is ignored.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;

final class CoverDownloadListener implements ResponseListener {
	final BookDownloadTask owner;
	
	CoverDownloadListener(BookDownloadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 7:
			AppContext.sendEmptyMessage(140);
		}
	}
}
