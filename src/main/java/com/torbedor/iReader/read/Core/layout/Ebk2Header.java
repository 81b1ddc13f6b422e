/*
 * Holds the fixed header fields that Ebk2Reader.writeCache reads from an EBK2 file; headSize,
 * headBufferSize, chapterCount and blockCount decide how the index is then read.
 */
package com.torbedor.iReader.read.Core.layout;

final class Ebk2Header {
    protected short fileVersion;
    protected short headSize;
    protected short blockCount = 0;
    final Ebk2Reader owner;
    /**
     * Stays -1 until writeCache reads the first int of the file into it.
     */
    protected int key = -1;
    protected int flags = 0;
    protected int reservedA = 0;
    protected int reservedB = 0;
    protected int reservedC = 0;
    protected int padding = 0;
    protected byte[] magic = null;
    protected int headBufferSize = 0;
    protected int chapterCount = 0;

    Ebk2Header(Ebk2Reader ebk2Reader) {
        this.owner = ebk2Reader;
    }
}
