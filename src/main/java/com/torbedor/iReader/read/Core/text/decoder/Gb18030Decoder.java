package com.torbedor.iReader.read.Core.text.decoder;

/**
 * GB18030: like GBK, plus four-byte sequences (lead byte, then a second byte 0x30-0x39).
 */
public class Gb18030Decoder extends GbkDecoder {
    public Gb18030Decoder(String charset) {
        super(charset);
    }

    @Override
    protected int charLength(int pos) {
        if (!isLead(byteAt(pos)))
            return 1;
        if (pos + 1 < length) {
            int second = byteAt(pos + 1);
            if (second >= 0x30 && second <= 0x39)
                return 4;
        }
        return 2;
    }
}
