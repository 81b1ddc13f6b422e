package com.torbedor.iReader.read.Core.text.decoder;

/**
 * UTF-16 in either byte order: characters start on even bytes, a surrogate pair takes four.
 */
public class Utf16Decoder extends Decoder {
    private final boolean bigEndian;

    public Utf16Decoder(String charset) {
        bigEndian = !charset.toUpperCase().endsWith("LE");
    }

    private int unitAt(int pos) {
        if (pos + 1 >= length)
            return 0;
        return bigEndian ? (byteAt(pos) << 8) | byteAt(pos + 1) : (byteAt(pos + 1) << 8) | byteAt(pos);
    }

    @Override
    protected boolean isCharStart(int pos) {
        if ((pos & 1) != 0)
            return false;
        int unit = unitAt(pos);
        return unit < 0xDC00 || unit > 0xDFFF;
    }

    @Override
    protected int charLength(int pos) {
        int unit = unitAt(pos);
        return unit >= 0xD800 && unit <= 0xDBFF ? 4 : 2;
    }
}
