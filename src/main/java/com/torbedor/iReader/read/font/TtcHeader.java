/*
 * Parses a TrueType collection header and records where each member font's offset table starts.
 * read throws ERROR_RETRY_OTHER_FORMAT when the tag is not ttcf, which FontNameReader takes as the
 * cue to read a single font instead.
 */
package com.torbedor.iReader.read.font;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcHeader {
    int version;
    int numFonts;
    long[] tableOffsets;
    long dsigTag;
    long dsigLength;
    long dsigOffset;
    
    byte[] tagBuffer;

    public TtcHeader() {
        tagBuffer = new byte[4];
    }

    /**
     * Versions 65536 and 131072 are 1.0 and 2.0 in 16.16 fixed point; only version 2.0 carries the
     * three DSIG fields. Returns true whenever it does not throw.
     */
    public final boolean read(DataInput input) throws FontException, IOException {
        int i;
        tagBuffer[0] = 0;
        input.readFully(tagBuffer);
        i = ( (tagBuffer[0] == 't' || tagBuffer[0] == 'T') && (tagBuffer[1] == 't' || tagBuffer[1] == 'T') && (tagBuffer[2] == 'c' || tagBuffer[2] == 'C') && (tagBuffer[3] == 'f' || tagBuffer[3] == 'F')) ? 1: 0;
        if (i == 0) {
            throw new FontException(FontException.ERROR_RETRY_OTHER_FORMAT, 0);
        }
        this.version = input.readInt();
        if (this.version != 65536 && this.version != 131072) {
            throw new FontException(FontException.ERROR_BAD_VERSION, this.version);
        }
        this.numFonts = input.readInt();
        // Each offset takes four bytes, so a file with 40 bytes left after the count can list at
        // most 10 fonts.
        if (this.numFonts < 0 || this.numFonts > remainingBytes(input) / 4) {
            throw new FontException(FontException.ERROR_BAD_TABLE, this.numFonts);
        }
        // The array is reused when large enough, so it can be longer than numFonts; only the first
        // numFonts entries belong to this file.
        if (this.tableOffsets == null || this.tableOffsets.length < this.numFonts) {
            this.tableOffsets = new long[this.numFonts];
        }
        for (i = 0; i < this.numFonts; i++) {
            this.tableOffsets[i] = ((long)input.readInt() & 2147483647);
        }
        if (this.version == 131072) {
            this.dsigTag = ((long)input.readInt() & 2147483647);
            this.dsigLength = ((long)input.readInt() & 2147483647);
            this.dsigOffset = ((long)input.readInt() & 2147483647);
        }
        return true;
    }

    /**
     * For any other input the value returned makes remaining / 4 equal Integer.MAX_VALUE, leaving
     * only the negative-count check in effect.
     */
    private static long remainingBytes(DataInput input) throws IOException {
        if (input instanceof RandomAccessFile) {
            RandomAccessFile raf = (RandomAccessFile) input;
            return raf.length() - raf.getFilePointer();
        }
        return (long) Integer.MAX_VALUE * 4;
    }
    
}
