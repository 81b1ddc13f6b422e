/*
 * Holds one block's offset and size, as read from the EBK2 index by Ebk2Reader.
 */
package com.torbedor.iReader.read.Core.layout;

final class BlockEntry {
    protected int offset;
    protected int size;
    final Ebk2Reader owner;

    BlockEntry(Ebk2Reader ebk2Reader) {
        this.owner = ebk2Reader;
    }
}
