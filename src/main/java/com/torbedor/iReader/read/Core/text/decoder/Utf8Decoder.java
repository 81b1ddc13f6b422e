package com.torbedor.iReader.read.Core.text.decoder;

public class Utf8Decoder extends Decoder {
    @Override
    protected boolean isCharStart(int pos) {
        return (byteAt(pos) & 0xC0) != 0x80;
    }

    @Override
    protected int charLength(int pos) {
        int b = byteAt(pos);
        if (b >= 0xF0)
            return 4;
        if (b >= 0xE0)
            return 3;
        if (b >= 0xC0)
            return 2;
        return 1;
    }
}
