/*
 * Keeps its UmpayPayment owner and declares no methods of its own.
 */
package com.torbedor.iReader.online.account;

import com.a.a.a.a.c.d;

final class ThirdPartyListener implements d {
	final UmpayPayment owner;

	ThirdPartyListener(UmpayPayment owner) {
		this.owner = owner;
	}
}
