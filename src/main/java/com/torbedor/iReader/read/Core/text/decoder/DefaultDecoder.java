package com.torbedor.iReader.read.Core.text.decoder;

import com.torbedor.iReader.read.Core.Class.TextChunk;

/**
 * Single-byte charsets: every byte is a character.
 */
public class DefaultDecoder extends Decoder {
    @Override
    protected boolean isCharStart(int pos) {
        return true;
    }

    @Override
    protected int charLength(int pos) {
        return 1;
    }

    @Override
    public TextChunk decode(String charset, int byteCount) {
        if (!java.nio.charset.Charset.isSupported(charset))
            charset = "ISO-8859-1";
        return super.decode(charset, byteCount);
    }
}
