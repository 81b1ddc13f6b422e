/*
 * Download snapshot sent with codes 7 and 8: file, total size and bytes written.
 */
package com.torbedor.iReader.network;

public final class TransferState {
	public String filePath;
	public int totalSize;
	public int writtenSize;
}
