/*
 * Progress payload for callback 4; totalSize is 0 when the length is unknown.
 */
package com.torbedor.iReader.network;

public final class ProgressInfo {
	public int totalSize;
	public int receivedSize;
}
