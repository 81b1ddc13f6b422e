/*
 * Callback that receives an item together with its result.
 */
package com.torbedor.iReader.PDF.cache;

public interface PageCallback {
	void onResult(Object item, Object result);
}
