package com.torbedor.iReader.online.account;

interface PaymentListener {
	void onFinish();

	void onError(int type);
}
