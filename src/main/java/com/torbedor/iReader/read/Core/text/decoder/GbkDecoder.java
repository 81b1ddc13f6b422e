package com.torbedor.iReader.read.Core.text.decoder;

/**
 * Double-byte charsets (GBK, GB2312, BIG5, Shift_JIS, EUC-KR, EUC-JP): a lead byte above 0x80
 * starts a two-byte character. A boundary is found by walking from the start of the buffer.
 */
public class GbkDecoder extends Decoder {
    protected final String charset;

    public GbkDecoder(String charset) {
        this.charset = charset;
    }

    protected boolean isLead(int b) {
        if (charset.equals("Shift_JIS"))
            return (b >= 0x81 && b <= 0x9F) || (b >= 0xE0 && b <= 0xFC);
        return b > 0x80 && b < 0xFF;
    }

    @Override
    protected boolean isCharStart(int pos) {
        int p = 0;
        while (p < pos)
            p += charLength(p);
        return p == pos;
    }

    @Override
    public int findCharStart(int pos) {
        if (pos < 0)
            pos = 0;
        int p = 0;
        while (p < pos && p < length)
            p += charLength(p);
        start = p < length ? p : Math.max(pos, length);
        return start;
    }

    @Override
    protected int charLength(int pos) {
        return isLead(byteAt(pos)) ? 2 : 1;
    }
}
