/*
 * Holds one table directory entry: four-byte tag, checksum, offset and length.
 */
package com.torbedor.iReader.read.font;

public final class TableRecord {
    byte[] tag;
    long checksum;
    long offset;
    long length;

    public TableRecord() {
        tag = new byte[4];
    }
}
