/*
 * Parses the serialized nine-patch chunk that Bitmap.getNinePatchChunk returns into stretch
 * divisions, region colors and padding, reading it in native byte order.
 */
package com.torbedor.iReader.theme;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class NinePatchChunk {
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public Rect padding = new Rect();

    public static NinePatchChunk decode(byte[] bArr) {
        ByteBuffer order = ByteBuffer.wrap(bArr).order(ByteOrder.nativeOrder());
        // A zero first byte returns null. toNinePatch then fails on the null padding and yields
        // null.
        if (order.get() == 0) {
            return null;
        }
        NinePatchChunk ninePatchChunk = new NinePatchChunk();
        // The three counts are single signed bytes that follow the first byte.
        ninePatchChunk.xDivs = new int[order.get()];
        ninePatchChunk.yDivs = new int[order.get()];
        ninePatchChunk.colors = new int[order.get()];
        // Each axis needs a nonzero, even count of divisions; otherwise decode throws a
        // RuntimeException.
        checkDivCount(ninePatchChunk.xDivs.length);
        checkDivCount(ninePatchChunk.yDivs.length);
        // Two ints are skipped before the padding and one after it. Padding is read in the order
        // left, right, top, bottom.
        order.getInt();
        order.getInt();
        ninePatchChunk.padding.left = order.getInt();
        ninePatchChunk.padding.right = order.getInt();
        ninePatchChunk.padding.top = order.getInt();
        ninePatchChunk.padding.bottom = order.getInt();
        order.getInt();
        readInts(ninePatchChunk.xDivs, order);
        readInts(ninePatchChunk.yDivs, order);
        readInts(ninePatchChunk.colors, order);
        return ninePatchChunk;
    }

    private static void checkDivCount(int i) {
        if (i == 0 || (i & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + i);
        }
    }

    private static void readInts(int[] iArr, ByteBuffer byteBuffer) {
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            iArr[i] = byteBuffer.getInt();
        }
    }
}
