/*
 * One-method callback that signals an operation has finished.
 */
package com.torbedor.iReader.market;

public interface TaskCallback {
	
	public void onDone();

}
