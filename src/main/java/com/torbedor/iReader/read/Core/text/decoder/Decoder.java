package com.torbedor.iReader.read.Core.text.decoder;

import com.torbedor.iReader.read.Core.Class.TextChunk;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Decodes text from the first length bytes of buffer. findCharStart moves to the first character
 * boundary at or after a position; decode then decodes up to byteCount whole characters from it.
 */
public abstract class Decoder {
    public ByteBuffer buffer;
    public int length;
    protected int start;

    public int findCharStart(int pos) {
        if (pos < 0)
            pos = 0;
        while (pos < length && !isCharStart(pos))
            pos++;
        start = pos;
        return pos;
    }

    protected abstract boolean isCharStart(int pos);

    /**
     * Byte length of the character starting at pos (1 when it cannot tell).
     */
    protected abstract int charLength(int pos);

    public TextChunk decode(String charset, int byteCount) {
        int end = start + Math.max(byteCount, 0);
        if (end > length)
            end = length;
        int pos = start;
        while (pos < end) {
            int n = charLength(pos);
            if (pos + n > end)
                break;
            pos += n;
        }
        byte[] bytes = new byte[pos - start];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = buffer.get(start + i);
        TextChunk chunk = new TextChunk();
        chunk.text = new String(bytes, Charset.forName(charset));
        chunk.charCount = bytes.length;
        return chunk;
    }

    protected final int byteAt(int pos) {
        return buffer.get(pos) & 0xFF;
    }
}
