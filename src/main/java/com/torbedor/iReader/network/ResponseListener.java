/*
 * Callback receiving a result code and its payload from both fetchers.
 */
package com.torbedor.iReader.network;

public interface ResponseListener {
	void onResult(int what, Object data);
}
