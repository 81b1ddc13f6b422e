package com.torbedor.iReader.JNI;

/**
 * How FileZip reads a file; the ordinal goes to the native open. PLAIN: an offset is a byte offset
 * in the file. BLOCKS: the high 32 bits are the file offset of a zlib stream, the low 32 bits an
 * offset inside its inflated data.
 */
public enum ZipOpenMode {
    PLAIN, BLOCKS
}
