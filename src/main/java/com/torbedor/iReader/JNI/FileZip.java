package com.torbedor.iReader.JNI;

import java.nio.ByteBuffer;

public class FileZip implements ByteSource {
	private long nativeHandle;
	private long offset;
	private int offsetHigh;

	private native void close(long nativeHandle);

	private native long open(String path, int mode);

	private native ByteBuffer read(long nativeHandle, long offset, int length);

	public FileZip(String path, ZipOpenMode mode) {
		// The enum ordinal goes to native code, so reordering ZipOpenMode constants changes the
		// open mode.
		nativeHandle = open(path, mode.ordinal());
	}

	@Override
	synchronized public ByteBuffer readAt(long offset) {
		// Upper 32 bits of the offset; each read asks for a fixed 64 KiB window.
		offsetHigh = (int) (offset >> 32);
		this.offset = offset;
		return read(nativeHandle, offset, 65536);
	}

	public synchronized void closeFile() {
		close(nativeHandle);
	}

	@Override
	synchronized public int getOffsetHigh() {
		return offsetHigh;
	}

	@Override
	synchronized public long getOffset() {
		return offset;
	}

	static {
		System.loadLibrary("iReader_filezip");
	}
}
