/*
 * Reacts to one SMS send of a SingleSmsPayment. Success on the last address posts 601 with the fee
 * info, success on an earlier address posts 605, and any other result posts 602.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.SendResultListener;

final class ChargeListener implements SendResultListener {
	final SingleSmsPayment owner;
	
	ChargeListener(SingleSmsPayment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSendResult(int result, Object data) {
		if (result == 1) {
			if (this.owner.index + 1 == this.owner.addresses.length)
				AppContext.sendArgMessage(601, this.owner.feeInfo, 1);
			else
				AppContext.sendEmptyMessage(605);
		} else
			AppContext.sendArgMessage(602, this.owner.feeInfo, 0);
	}
}
