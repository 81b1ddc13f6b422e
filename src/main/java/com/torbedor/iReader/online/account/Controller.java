package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;

final class Controller {
	final void onRequestError() {
		AppContext.sendEmptyMessage(114);
	}

	final void onRequestFinished() {
		AppContext.sendEmptyMessage(113);
	}
}
