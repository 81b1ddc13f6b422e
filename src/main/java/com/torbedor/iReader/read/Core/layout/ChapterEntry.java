/*
 * Holds one EBK2 chapter's name bytes, start offset and length, which Ebk2Reader fills in while
 * parsing the index.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.CommonUtils;

final class ChapterEntry {
    protected byte[] data;
    protected int length;
    protected int startOffset;
    final Ebk2Reader owner;

    ChapterEntry(Ebk2Reader ebk2Reader) {
        this.owner = ebk2Reader;
    }

    /**
     * Keeps only the first CommonUtils.findStringLength(buffer) bytes of the fixed 64-byte name
     * field.
     */
    protected final void readData(byte[] buffer) {
        int stringLength = CommonUtils.findStringLength(buffer);
        this.data = new byte[stringLength];
        System.arraycopy(buffer, 0, this.data, 0, stringLength);
    }
}
