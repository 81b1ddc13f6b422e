/*
 * Parses a UMD book and writes its chunk layout into the cache using CacheFile's record format.
 * parseFile checks the 4-byte signature, then walks header records starting with '#' (35), whose
 * payload goes to UmdParser.parseTag. It also walks data blocks starting with '$' (36), which
 * handleTag sorts into chunk offsets, per-chunk data, text blocks, block records and a cover
 * location. writeCache runs parseFile, then for each chunk writes a chunk entry followed by one
 * index record per 32768-byte block it spans. The lists are filled only during parseFile and
 * cleared afterwards, so each call reads the book again.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

public final class UmdBook extends UmdParser
{
  private List textBlocks = null;
  private List chunkIndexes = null;
  private List imageRecords = null;
  private Inflater inflater = null;

  public UmdBook(String filePath) {
    super(filePath, "");
    inflater = new Inflater();
  }

  public UmdBook(String filePath, String bookPath) {
    super(filePath, bookPath);
    type = -1;
    inflater = new Inflater();
  }

  private void checkSize(int size) throws IOException
  {
    // size must fit between the current pointer and the end of file: in a 1000-byte file at
    // pointer 900, a size of 150 is refused.
    if (size < 0 || size > file.length() - file.getFilePointer())
      throw new IOException("UMD Book Error");
  }

  private boolean handleTag(short tag, int pos, int size)
    throws IOException
  {
    boolean parsed = true;

    switch (tag)
    {
    case 131:
      checkSize(size);
      // Block of 4-byte chunk offsets: size 20 yields 5 ChunkHolders, added to the list if it
      // already exists.
      int count = size / 4;
      int position = 0;

      if (chunkIndexes == null) {
        chunkIndexes = new ArrayList(count);
      }
      while (position < count)
      {
        int val = CommonUtils.readIntFromFile(file);

        ChunkHolder holder = new ChunkHolder(this);
        holder.offset = val;
        chunkIndexes.add(holder);

        position++;
      }
      break;
    case 14:
      OffsetHolder holder;
      if ((textBlocks == null) || (textBlocks.size() <= 0)) {
        textBlocks = new ArrayList();
      }

      checkSize(size);
      holder = new OffsetHolder(this);
      holder.size = size;
      // Only position and size are recorded; the bytes themselves are skipped.
      holder.position = file.getFilePointer();
      file.skipBytes(size);

      textBlocks.add(holder);
      break;
    case 130:
      // Records where the cover bytes start and their length; requires tag 130 to have created
      // extra during header parsing.
      checkSize(size);
      if (extra == null)
        throw new IOException("UMD Book Error");
      extra.offset = ((int)file.getFilePointer());
      extra.length = size;
      file.skipBytes(size);
      break;
    case 15:
      file.skipBytes(size);
      break;
    case 129:
      file.skipBytes(size);
      break;
    case 132:
      // A block whose check value equals the header's chapterOffset holds one length-prefixed byte
      // string per chunk offset (1-byte length, up to 255 bytes). Each chunk's length runs to the
      // next offset and the last to contentLength: offsets 0 and 5000 with contentLength 12000
      // give 5000 and 7000.
      if (chapterOffset == pos) {
        if (chunkIndexes == null)
          throw new IOException("UMD Book Error");
        for (int i = 0; i < chunkIndexes.size(); i++)
        {
          int length = file.read() & 0xFF;

          byte[] dst = new byte[length];

          byte[] src = dst;

          ChunkHolder cache = (ChunkHolder)chunkIndexes.get(i);
          file.read(src, 0, length);

          cache.data = src;

          if (i + 1 < chunkIndexes.size())
            cache.length = (((ChunkHolder)chunkIndexes.get(i + 1)).offset - cache.offset);
          else {
            cache.length = (contentLength - cache.offset);
          }

        }

      }
      else
      {
        // Other 132 blocks have their file position and size kept in order, so writeCache can
        // address them by 32768-byte block number.
        checkSize(size);
        if ((imageRecords == null) || (imageRecords.size() <= 0)) {
          imageRecords = new ArrayList();
        }
        PageRecord image = new PageRecord(this);
        image.startPos = ((int)file.getFilePointer());
        image.length = size;
        file.skipBytes(size);

        imageRecords.add(image);
      }
      break;
    case 12:
    case 13:
    default:
      parsed = false;
    }

    return parsed;
  }

  private void parseFile() throws IOException
  {
    closeFile();

    file = new RandomAccessFile(bookPath, "r");
    byte[] buffer = new byte[4];
    file.read(buffer, 0, 4);

    // UMD file signature
    boolean isUMDFile = (buffer[0] == -119) && (buffer[1] == -101) && (buffer[2] == -102) && (buffer[3] == -34);

    if (!isUMDFile) {
      closeFile();
    }

    if (!isUMDFile) {
      throw new IOException("UMD Book Error");
    }

    // Each header record is '#' (35), a 2-byte tag, one skipped byte and a 1-byte total length; 5
    // of those bytes are the record prefix, leaving size - 5 for the payload.
    int head = file.read();

    while (head == 35) {
      short tag = CommonUtils.readShort(file);
      file.readByte();
      int size = file.read();
      parseTag(tag, size - 5);

      head = (char)file.read();

      // Tags 241 and 10 are rewritten so the data blocks after them are handled as 132 when type
      // is 1, otherwise as 14.
      if ((tag == 241) || (tag == 10)) {
        if (type == 1)
          tag = 132;
        else {
          tag = 14;
        }
      }

      // Each data block is '$' (36), a 4-byte check value, and a 4-byte total length that includes
      // its 9-byte prefix, followed by the payload.
      while (head == 36) {
        int check = CommonUtils.readIntFromFile(file);
        int pos = CommonUtils.readIntFromFile(file);
        size = pos - 9;

        handleTag(tag, check, size);

        head = (char)file.read();
      }

    }

    if (extra != null) {
      file.seek(extra.offset);

      byte[] cache = new byte[extra.length];
      file.read(cache, 0, extra.length);
      // The cover bytes are copied to a temp file named by the book path's hash, only if that file
      // doesn't exist yet.
      String cachePath = PathUtil.getTempDir() + bookPath.hashCode();
      if (cache.length > 0) {
        File file = new File(cachePath);
        if (!file.exists())
          try {
            file.createNewFile();
            RandomAccessFile target = new RandomAccessFile(file, "rw");
            target.write(cache);
            target.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
      }
    }
    file.close();
    // file is nulled so writeCache can reopen the field for the cache output.
    file = null;
  }

  @Override
  public final void writeCache()
    throws IOException
  {
    parseFile();

    if (chunkIndexes == null)
      throw new IOException("UMD Book Error");

    file = new RandomAccessFile(cachePath, "rw");

    // Leading version int 1, the value Ebk2Book.parseRecords checks before reading records.
    file.writeInt(1);

    int size = chunkIndexes.size();

    for (int i = 0; i < size; i++) {
      CacheChunk chunk = new CacheChunk(this);

      ChunkHolder indexer = (ChunkHolder)chunkIndexes.get(i);
      // Chunks shorter than 3 bytes get no records at all.
      if (indexer.length >= 3)
      {
        // The chunk position splits into a 32768-byte block number and an in-block offset; mod is
        // the block holding its last byte. Offset 40000 and length 30000 give index 1, offset 7232
        // and mod 69999 / 32768 = 2, so two index records follow.
        int index = indexer.offset / 32768;

        int offset = indexer.offset % 32768;

        int mod = (indexer.offset + indexer.length - 1) / 32768;

        // Every spanned block must exist and the chunk must have data from its 132 block;
        // otherwise the cache opened above is closed and an IOException is thrown.
        if (indexer.offset < 0 || imageRecords == null || mod >= imageRecords.size()
            || indexer.data == null) {
          closeFile();
          file = null;
          throw new IOException("UMD Book Error");
        }

        chunk.index = i;
        // pageIndex takes the first block's file position and offset the in-block offset;
        // writeChunkEntry packs them as (pageIndex << 32) + offset.
        chunk.pageIndex = ((PageRecord)imageRecords.get(index)).startPos;
        chunk.offset = offset;
        chunk.bytes = indexer.data;
        chunk.size = indexer.data.length;

        writeChunkEntry(chunk, indexer.length, mod - index + 1);

        int total = indexer.length;

        for (int m = index; m <= mod; m++) {
          PageRecord record = (PageRecord)imageRecords.get(m);
          int startOffset = record.startPos;
          int pageOffset;
          if (m == index)
            pageOffset = offset;
          else {
            pageOffset = 0;
          }
          // Each index record covers the rest of the block or what remains of the chunk. In the
          // example this is 25536 bytes from offset 7232 in block 1, then 4464 bytes from offset 0
          // in block 2.
          int l = 32768 - pageOffset;
          if (total <= l) {
            l = total;
          }
          // Flag is true only on the first block of the chunk.
          boolean b = m == index;

          long time = ((long) startOffset << 32) + pageOffset;
          writeIndex(time, l, b);

          total -= l;
        }
      }
    }
    file.close();
    file = null;

    // Parsed lists are dropped after writing so their memory can be reclaimed.
    textBlocks = null;
    imageRecords = null;
    chunkIndexes = null;
    imageRecords = null;
    textBlocks = null;
    chunkIndexes = null;

    System.gc();
  }

  /**
   * Parses the book again for its side effects (metadata in info, cover location and cover temp
   * file), then drops the chunk and block lists.
   */
  public final void releaseIndexes() throws IOException {
    parseFile();
    imageRecords = null;
    textBlocks = null;
    chunkIndexes = null;
  }
}
