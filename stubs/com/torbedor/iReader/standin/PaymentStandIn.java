package com.torbedor.iReader.standin;

import com.torbedor.iReader.app.SendResultListener;

/**
 * STAND-IN for billing (not a real payment or SMS service): no SMS is ever sent and every payment
 * answers unpaid. Only a test's own call to setPaid(true) makes sends report success and the
 * stand-in server accept purchase requests.
 */
public final class PaymentStandIn {
	private static volatile boolean paid;

	private PaymentStandIn() {
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean isPaid() {
		return paid;
	}

	/** Reports 1 (sent) only when a test set paid, else 0; nothing leaves the machine. */
	public static void sendSms(String address, String content, SendResultListener listener) {
		listener.onSendResult(paid ? 1 : 0, address);
	}
}
