/*
 * Handles the routing request of a PurchaseTask. On error (id 0) it removes the task from the
 * manager that matches owner.type: type 1 from OnlineDownloadManager with message 120, type 6 from
 * PackDownloadManager with 119, type 7 from ThirdPartyManager with no message, and any other type
 * from ChapterManager with 112. On success (id 5) the reply text becomes owner.name and is passed
 * to redirect.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;

final class RoutingListener implements ResponseListener {
	final PurchaseTask owner;
	
	RoutingListener(PurchaseTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 0:
			switch (this.owner.type) {
			case 1:
				OnlineDownloadManager.getInstance().removeTask(this.owner.bookId);
				AppContext.sendObjectMessage(120, this.owner.bookId);
				break;
			case 6: {
				PackDownloadManager.getInstance().removeTask(this.owner.bookId);
				AppContext.sendObjectMessage(119, this.owner.bookId);
				break;
			}
			case 7: {
				ThirdPartyManager.getInstance().removeTask(this.owner.bookId);
				break;
			}
			default:
				ChapterManager.getInstance().removeTask(this.owner.bookId);
				AppContext.sendObjectMessage(112, this.owner.bookId);
				break;
			}
			
			break;
		case 5:
			this.owner.name = (String) data;
			PurchaseTask.redirect(this.owner, this.owner.name);
			break;
		default:
			break;
		}
	}
}
