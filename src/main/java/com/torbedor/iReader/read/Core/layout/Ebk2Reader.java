/*
 * Converts an EBK2 book into a cache file. writeCache parses the fixed header from bookPath,
 * readIndex parses the index that follows it into chapter and block lists, and writeBlocks records
 * where each chapter lies in the cache file at cachePath. The calls must run in that order:
 * readIndex needs the header and dataOffset that writeCache sets, and writeBlocks needs the lists
 * that readIndex fills. Chapter start offsets address a stream split into 65536-byte blocks, so
 * each start offset is mapped to a block plus an offset within that block. writeBlocks clears all
 * of this shared state when it finishes.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

final class Ebk2Reader extends CacheFile {
    /**
     * File position of the next unread part: headSize after the header, then moved past the index
     * by readIndex.
     */
    private int dataOffset = 0;
    private Ebk2Header header = null;
    /**
     * Filled by readIndex in file order, so entry i is chapter i and block i.
     */
    private ArrayList chapters = null;
    private ArrayList blocks = null;

    public Ebk2Reader(String str, String str2) {
        super(str, str2);
    }

    /**
     * Reads headBufferSize bytes at dataOffset, passes them through CommonUtils.inflate and parses
     * the result from memory. The parsed stream holds chapterCount entries, each a 64-byte name
     * field followed by two ints (start offset, length), and then blockCount entries of two ints
     * each (offset, size).
     */
    private void readIndex() throws IOException {
        if (this.header.chapterCount <= 0) {
            throw new IOException("EBK2 Chapter Count Error");
        }
        if (this.header.blockCount < 0) {
            throw new IOException("EBK2 Head Error");
        }
        this.file.seek(this.dataOffset);
        byte[] buffer = new byte[this.header.headBufferSize];
        int read = this.file.read(buffer, 0, this.header.headBufferSize);
        // A short read fails the whole parse, so a truncated index is never processed.
        if (read < 0 || read != this.header.headBufferSize) {
            throw new IOException("EBK2 Head Error");
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(CommonUtils.inflate(buffer, this.header.headBufferSize));
        this.chapters = new ArrayList(this.header.chapterCount);
        for (int chapter = 0; chapter < this.header.chapterCount; chapter++) {
            ChapterEntry chapterEntry = new ChapterEntry(this);
            byte[] nameBuffer = new byte[64];
            byteArrayInputStream.read(nameBuffer, 0, nameBuffer.length);
            chapterEntry.readData(nameBuffer);
            chapterEntry.startOffset = CommonUtils.readInt(byteArrayInputStream);
            chapterEntry.length = CommonUtils.readInt(byteArrayInputStream);
            this.chapters.add(chapterEntry);
        }
        this.blocks = new ArrayList(this.header.blockCount);
        for (int block = 0; block < this.header.blockCount; block++) {
            BlockEntry blockEntry = new BlockEntry(this);
            blockEntry.offset = CommonUtils.readInt(byteArrayInputStream);
            blockEntry.size = CommonUtils.readInt(byteArrayInputStream);
            this.blocks.add(blockEntry);
        }
        byteArrayInputStream.close();
        // dataOffset now equals headSize + headBufferSize, the same base that writeBlocks adds to
        // every block offset.
        this.dataOffset += this.header.headBufferSize;
    }

    /**
     * Opens cachePath for writing and writes the int 1. Then, for each chapter, it builds a
     * CacheChunk and hands it to writeChunk, and records the chapter's extent through writeIndex.
     * The loop stops silently at the first chapter with a negative offset or length, a block
     * beyond the list, or a failed write; chapters before that one stay written. Exceptions are
     * printed, and the finally block closes the file and drops the header, the lists and the file
     * in every case.
     */
    private void writeBlocks() {
        try {
            int base = this.header.headSize + this.header.headBufferSize;
            this.file = new RandomAccessFile(this.cachePath, "rw");
            this.file.writeInt(1);
            int next = 0;
            while (true) {
                int chapter = next;
                if (chapter >= this.header.chapterCount) {
                    return;
                }
                CacheChunk cacheChunk = new CacheChunk(this);
                ChapterEntry chapterEntry = (ChapterEntry) this.chapters.get(chapter);
                // For example, startOffset 200000 gives block 3 (200000 / 65536) and blockOffset
                // 3392 (200000 - 196608).
                int block = chapterEntry.startOffset / 65536;
                int blockOffset = chapterEntry.startOffset % 65536;
                if (chapterEntry.startOffset < 0 || chapterEntry.length < 0 || block >= this.blocks.size()) {
                    return;
                }
                // A chapter that runs past the end of its block needs a following block to
                // continue into; if there is none, the loop stops.
                if (chapterEntry.length + blockOffset > 65536 && block + 1 >= this.blocks.size()) {
                    return;
                }
                cacheChunk.index = chapter;
                // pageIndex is the block's absolute file position: its recorded offset plus base,
                // which covers the header and the index in front of the data.
                cacheChunk.pageIndex = ((BlockEntry) this.blocks.get(block)).offset + base;
                cacheChunk.offset = blockOffset;
                // size and bytes carry the chapter name, while the chapter's length goes to
                // writeChunk as a separate argument.
                cacheChunk.size = chapterEntry.data.length;
                cacheChunk.bytes = chapterEntry.data;
                // Packs the block position into the upper 32 bits and the offset within the block
                // into the lower 32; a block at file position 5000 with offset 100 gives 5000 *
                // 2^32 + 100.
                long position = ((long) cacheChunk.pageIndex << 32) + cacheChunk.offset;
                if (!writeChunk(position, cacheChunk, chapterEntry.length, chapterEntry.length + blockOffset > 65536)) {
                    return;
                }
                // A chapter crossing a 64K block boundary continues at the start of the next block
                if (chapterEntry.length + blockOffset > 65536) {
                    // With blockOffset 60000 and length 10000, 5536 bytes are recorded here and
                    // the remaining 4464 at offset 0 of the next block.
                    writeIndex(position, 65536 - blockOffset, true);
                    writeIndex(((long) (((BlockEntry) this.blocks.get(block + 1)).offset + base) << 32) + 0L, (chapterEntry.length + blockOffset) - 65536, false);
                } else if (!writeIndex(position, chapterEntry.length, true)) {
                    return;
                }
                next = chapter + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (this.file != null) {
                    this.file.close();
                }
            } catch (Exception ignored) {
            }
            // Because header is nulled, a second conversion must begin again at writeCache, which
            // creates a new header.
            this.blocks = null;
            this.header = null;
            this.chapters = null;
            this.file = null;
        }
    }

    /**
     * Reads the header fields from bookPath through CommonUtils, in the order they sit on disk,
     * and checks them. It then runs readIndex, closes the book with closeFile and runs
     * writeBlocks.
     */
    @Override
    public final void writeCache() throws IOException {
        this.file = new RandomAccessFile(this.bookPath, "r");
        if (this.file == null) {
            throw new IOException("EBK2 File Error");
        }
        this.header = new Ebk2Header(this);
        this.header.key = CommonUtils.readIntFromFile(this.file);
        this.header.headSize = CommonUtils.readShort(this.file);
        this.header.fileVersion = CommonUtils.readShort(this.file);
        this.header.flags = CommonUtils.readIntFromFile(this.file);
        this.header.magic = new byte[64];
        this.file.read(this.header.magic, 0, 64);
        this.header.padding = CommonUtils.readIntFromFile(this.file);
        this.header.headBufferSize = CommonUtils.readIntFromFile(this.file);
        // This int, between headBufferSize and chapterCount, is read only to advance the file
        // position.
        CommonUtils.readIntFromFile(this.file);
        this.header.chapterCount = CommonUtils.readShort(this.file);
        this.header.blockCount = CommonUtils.readShort(this.file);
        this.header.reservedA = CommonUtils.readIntFromFile(this.file);
        this.header.reservedB = CommonUtils.readIntFromFile(this.file);
        this.header.reservedC = CommonUtils.readIntFromFile(this.file);
        // Rejects versions above 10 and index sizes above 32768 bytes before readIndex allocates a
        // buffer of headBufferSize.
        if (this.header.fileVersion > 10 || this.header.headBufferSize > 32768) {
            throw new IOException("EBK2 Version Error");
        }
        // headSize becomes dataOffset, the position where the index starts, so a value above 104
        // is refused.
        if (this.header.headSize > 104) {
            throw new IOException("EBK2 Head Error");
        }
        this.dataOffset = this.header.headSize;
        readIndex();
        // The book file must be closed here, because writeBlocks reassigns file to the cache file.
        closeFile();
        writeBlocks();
    }
}
