package com.torbedor.iReader.online.account;

import com.torbedor.iReader.standin.PaymentStandIn;

/**
 * STAND-IN for SMS billing: pays a fee by one SMS per address, each sent through PaymentStandIn,
 * which sends nothing and answers unpaid (msg 602) unless a test set it paid.
 */
public final class SingleSmsPayment {
	int index;
	String[] addresses;
	String[] contents;
	Object feeInfo;

	public SingleSmsPayment(Object feeInfo, String[] addresses, String[] contents) {
		this.feeInfo = feeInfo;
		this.addresses = addresses;
		this.contents = contents;
		this.index = -1;
	}

	public final void sendNext() {
		index++;
		if (index < addresses.length)
			PaymentStandIn.sendSms(addresses[index], contents[index], new ChargeListener(this));
	}
}
