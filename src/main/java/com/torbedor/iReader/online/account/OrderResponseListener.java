/*
 * Handles the order request of an UmpayPayment. Request id 0 posts 602 with the fee info. Id 5
 * parses the reply as a JSON object, stores its status in tradeNo and its random value in orderId,
 * and posts message 609 carrying the whole payment when the status equals ok, ignoring case. A
 * different status, a parse failure or a missing key posts 602.
 */
package com.torbedor.iReader.online.account;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;

import org.json.JSONObject;
import org.json.JSONTokener;

final class OrderResponseListener implements ResponseListener {
	final UmpayPayment owner;

	OrderResponseListener(UmpayPayment owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 0:
			// error
			String error = "reqOrderID error:" + (String) data;
			AppContext.sendArgMessage(602, this.owner.feeInfo, 0);
			break;
			
		case 5:
			try {
				JSONTokener parser = new JSONTokener((String) data);
				JSONObject node = (JSONObject) parser.nextValue();
				this.owner.tradeNo = node.getString("status");
				this.owner.orderId = node.getString("random");
				if (this.owner.tradeNo.equalsIgnoreCase("ok")) {
					Message msg = new Message();
					msg.what = 609;
					Bundle bundle = new Bundle();
					bundle.putSerializable("feeHuaFuBao", this.owner);
					msg.setData(bundle);
					AppContext.sendMessage(msg);
				} else
					AppContext.sendArgMessage(602, this.owner.feeInfo, 0);
			} catch (Exception e1) {
				AppContext.sendArgMessage(602, this.owner.feeInfo, 0);
			}
		default:
			break;
		}
	}
}
