package com.torbedor.iReader.read.Core.Class;

/**
 * A position in a book: chapter (page key), index of the layout unit in it and byte offset inside
 * that unit. getOffset packs all three into one order-preserving long (16/16/32 bits).
 */
public class ChapterConfig {
    public int chapterIndex;
    public int elementIndex;
    public int offset;

    public ChapterConfig() {
    }

    public boolean isNeedReflow() {
        return elementIndex <= 0 && offset <= 0;
    }

    public long getOffset() {
        return ((long) (chapterIndex & 0xFFFF) << 48) | ((long) (elementIndex & 0xFFFF) << 32)
                | (offset & 0xFFFFFFFFL);
    }

    public static ChapterConfig forOffset(long packed) {
        ChapterConfig config = new ChapterConfig();
        config.chapterIndex = (short) (packed >>> 48);
        config.elementIndex = (short) (packed >>> 32);
        config.offset = (int) packed;
        return config;
    }
}
