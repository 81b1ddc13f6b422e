package com.torbedor.iReader.online.account;

import com.torbedor.iReader.standin.PaymentStandIn;

import java.io.Serializable;

/**
 * STAND-IN for SMS billing in several steps (confirmWaitMs between them): each SMS goes through
 * PaymentStandIn, which sends nothing and answers unpaid (msg 602) unless a test set it paid.
 */
public final class MultiSmsPayment implements Serializable {
	int index;
	String[] addresses;
	String[] contents;
	Object feeInfo;
	long confirmWaitMs;

	public MultiSmsPayment(Object feeInfo, String[] addresses, String[] contents, long confirmWaitMs) {
		this.feeInfo = feeInfo;
		this.addresses = addresses;
		this.contents = contents;
		this.confirmWaitMs = confirmWaitMs;
		this.index = -1;
	}

	public final void sendNext() {
		index++;
		if (index < addresses.length)
			PaymentStandIn.sendSms(addresses[index], contents[index], new SmsChargeListener(this));
	}
}
