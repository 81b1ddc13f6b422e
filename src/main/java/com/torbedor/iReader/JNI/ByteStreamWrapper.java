package com.torbedor.iReader.JNI;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a ByteSource sequentially from an offset.
 */
public class ByteStreamWrapper extends InputStream {
    private final ByteSource source;
    private long offset;
    private ByteBuffer buffer;
    private int pos;

    public ByteStreamWrapper(ByteSource source, long offset) {
        this.source = source;
        this.offset = offset;
    }

    private boolean fill() {
        if (buffer != null && pos < buffer.capacity())
            return true;
        if (buffer != null)
            offset += buffer.capacity();
        buffer = source.readAt(offset);
        pos = 0;
        return buffer != null && buffer.capacity() > 0;
    }

    @Override
    public int read() {
        if (!fill())
            return -1;
        return buffer.get(pos++) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0)
            return 0;
        if (!fill())
            return -1;
        int n = Math.min(len, buffer.capacity() - pos);
        for (int i = 0; i < n; i++)
            b[off + i] = buffer.get(pos + i);
        pos += n;
        return n;
    }

    @Override
    public void close() {
        buffer = null;
    }
}
