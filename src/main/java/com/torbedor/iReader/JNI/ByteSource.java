package com.torbedor.iReader.JNI;

import java.nio.ByteBuffer;

/**
 * Bytes of a book file. An offset holds the block (high 32 bits) and the offset inside it (low 32
 * bits); readAt returns the bytes from there to the block end, its capacity = bytes read.
 */
public interface ByteSource {
    ByteBuffer readAt(long offset);

    int getOffsetHigh();

    long getOffset();
}
