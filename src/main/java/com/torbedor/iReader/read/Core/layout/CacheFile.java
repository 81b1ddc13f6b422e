/*
 * Writes the binary records of a layout cache through a RandomAccessFile that subclasses open
 * before writing. A chunk header record (tag 9) holds an index, a packed long position, a
 * length-prefixed byte payload and two trailing ints. It is followed by index records (tag 0) of
 * 14 bytes each, and the header's first trailing int gives their total byte length so a reader can
 * skip past them. Subclasses implement writeCache and call closeFile when done.
 */
package com.torbedor.iReader.read.Core.layout;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class CacheFile
{
  protected RandomAccessFile file = null;
  protected String cachePath = null;
  protected String bookPath = null;

  protected CacheFile(String file, String book)
  {
    // The second argument plus ".cache" becomes the output path; the first argument is kept as
    // bookPath, the source that subclasses read.
    cachePath = (book + ".cache");

    bookPath = file;
  }

  protected final boolean writeChunk(long time, CacheChunk chunk, int index, boolean first)
  {
    boolean result = false;

    try {
      file.writeByte(9);
      file.writeInt(chunk.index);
      file.writeLong(time);
      file.writeInt(1);
      file.writeInt(chunk.size);
      file.write(chunk.bytes, 0, chunk.size);
      file.writeByte(0);
      // 28 or 14 is the byte length of two or one following writeIndex records (1 + 1 + 8 + 4
      // bytes each).
      file.writeInt(first ? 28 : 14);
      file.writeInt(index);
      result = true;
    }
    catch (Exception e)
    {
    }

    // Any exception is caught and reported only through the false result.
    return result;
  }

  protected final boolean writeChunkEntry(CacheChunk chunk, int size, int count)
  {
    boolean result = false;

    // Page position in the high 32 bits and in-page offset in the low: pageIndex 100 and offset 5
    // give 429496729605.
    long time = ((long) chunk.pageIndex << 32) + chunk.offset;

    try {
      file.writeByte(9);
      file.writeInt(chunk.index);
      file.writeLong(time);
      file.writeInt(1);
      file.writeInt(chunk.size);
      file.write(chunk.bytes, 0, chunk.size);
      file.writeByte(0);
      // count index records of 14 bytes each follow this header; size is written last and is read
      // back as the entry's page size.
      file.writeInt(count * 14);
      file.writeInt(size);
      result = true;
    }
    catch (Exception e)
    {
    }

    return result;
  }

  protected final boolean writeIndex(long offset, int length, boolean last)
  {
    boolean result = false;

    try {
      file.writeByte(0);
      file.writeBoolean(last);
      file.writeLong(offset);
      file.writeInt(length);
      result = true;
    }
    catch (Exception e) {
    }
    return result;
  }

  /**
   * Closes without nulling the field and ignores errors; callers set file to null themselves where
   * needed.
   */
  protected final void closeFile()
  {
    try {
      if (file != null)
        file.close();
    }
    catch (Exception localException) {
    }
  }

  public abstract void writeCache()
    throws IOException;
}
