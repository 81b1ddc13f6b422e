/*
 * Advances a MultiSmsPayment after each SMS send. Success on the last address posts 601 with the
 * fee info. Success on an earlier address posts message 606 carrying the payment after
 * confirmWaitMs when that wait exceeds 1000 ms, and otherwise calls sendNext at once. Any failure
 * posts empty message 602.
 */
package com.torbedor.iReader.online.account;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.SendResultListener;

final class SmsChargeListener implements SendResultListener {
	final MultiSmsPayment owner;
	
	SmsChargeListener(MultiSmsPayment owner) {
		this.owner = owner;
	}

	@Override
	public final void onSendResult(int result, Object data) {
		if (result == 1) {
			if (this.owner.index + 1 == this.owner.addresses.length) {
				AppContext.sendArgMessage(601, this.owner.feeInfo, 1);
			} else if (this.owner.confirmWaitMs > 1000) {
				Message msg = new Message();
				msg.what = 606;
				Bundle bundle = new Bundle();
				bundle.putSerializable("feeSMS", this.owner);
				msg.setData(bundle);
				AppContext.sendMessageDelayed(msg, this.owner.confirmWaitMs);
			} else {
				this.owner.sendNext();
			}
		} else
			AppContext.sendEmptyMessage(602);
	}
}
