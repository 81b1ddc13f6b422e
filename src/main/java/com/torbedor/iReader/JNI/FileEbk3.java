package com.torbedor.iReader.JNI;

import com.torbedor.iReader.read.Book.Ebk3_Property;

import java.nio.ByteBuffer;

/**
 * Wraps a native handle from open; every instance call passes that handle through until closeFile.
 */
public class FileEbk3 implements ByteSource {
    private long nativeHandle;
    private long offset;
    private int offsetHigh;

    private native int append1(long nativeHandle, String chunkId,
                               String chunkContent, int chunkLen);

    private native void close(long nativeHandle);

    private native int[] getChapterIds(long nativeHandle);

    private native Object getProperty(long nativeHandle);

    private native long open(String filePath);

    private native void parse(long nativeHandle, String filePath);

    private native ByteBuffer read(long nativeHandle, long offset, int length);

    public static native int append(String path, String chunkId,
                                    String chunkContent, int chunkLen);

    /**
     * The static natives work on a path and need no open handle.
     */
    public static native void writeBookId(String ebkPath, int bookId);

    public int appendChunk(String chunkId, String chunkContent, int chunkLen) {
        return append1(nativeHandle, chunkId, chunkContent, chunkLen);
    }

    public FileEbk3(String path) {
        // A handle of zero or less means open failed; isOpen reports that.
        nativeHandle = open(path);
    }

    @Override
    public synchronized ByteBuffer readAt(long offset) {
        // offsetHigh keeps the upper 32 bits, e.g. offset 0x100000010 gives 1.
        this.offsetHigh = (int) (offset >> 32);
        this.offset = offset;
        // Always asks for a 64 KiB window; synchronized so getOffset and getOffsetHigh match the
        // last read.
        return read(nativeHandle, offset, 65536);
    }

    public synchronized void closeFile() {
        this.close(nativeHandle);
    }

    public void parseFile(String charset) {
        this.parse(nativeHandle, charset);
    }

    @Override
    public synchronized int getOffsetHigh() {
        return offsetHigh;
    }

    @Override
    public synchronized long getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return (nativeHandle > 0);
    }

    public int[] listChapterIds() {
        return getChapterIds(nativeHandle);
    }

    public Ebk3_Property getBookProperty() {
        return (Ebk3_Property) getProperty(nativeHandle);
    }

    static {
        System.loadLibrary("iReader_ebk3parser");
    }
}
