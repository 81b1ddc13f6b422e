package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.standin.PaymentStandIn;

import java.io.Serializable;

/**
 * STAND-IN for the third-party (Umpay) payment: the order request goes to the stand-in server,
 * which answers {"status":"fail"} (msg 602) unless a test set PaymentStandIn paid; the payment SDK
 * itself is not here, so pay() reports the SDK error (msg 603) unless a test set it paid (msg 601).
 */
public final class UmpayPayment implements Serializable {
	Object feeInfo;
	String tradeNo;
	String orderId;
	private final String orderUrl;

	public UmpayPayment(Object feeInfo, String orderUrl) {
		this.feeInfo = feeInfo;
		this.orderUrl = orderUrl;
	}

	public final void requestOrder() {
		HttpConnection connection = new HttpConnection();
		connection.setListener(new OrderResponseListener(this));
		connection.get(orderUrl);
	}

	public final void pay() {
		if (PaymentStandIn.isPaid())
			AppContext.sendArgMessage(601, feeInfo, 1);
		else
			new ErrorCallback(this).onCallback(orderId);
	}
}
