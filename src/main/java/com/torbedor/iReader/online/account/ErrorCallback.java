/*
 * Callback for an UmpayPayment that ignores its argument and posts empty message 603 whenever it
 * runs.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.TaskCallback;

final class ErrorCallback implements TaskCallback {
	final UmpayPayment owner;
	
	ErrorCallback(UmpayPayment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCallback(Object data) {
		AppContext.sendEmptyMessage(603);
	}
}
