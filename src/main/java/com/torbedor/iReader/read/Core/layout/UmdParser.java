/*
 * Reads the payload of one UMD header record, chosen by its tag, from the file that
 * UmdBook.parseFile has positioned. Metadata strings go into a lazily created BookInfo. type,
 * contentLength and chapterOffset are kept for UmdBook, which uses them to route and size the data
 * blocks. Tag 130 also creates the CoverData that the later cover block fills in. The returned
 * flag is false for 13, 15 and tags not handled here.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.CommonUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class UmdParser extends CacheFile
{
  /**
   * -1 until a tag 1 record sets it from an unsigned byte.
   */
  protected int type = -1;

  protected int contentLength = 0;

  protected int chapterOffset = 0;

  protected BookInfo info = null;
  protected CoverData extra = null;

  protected UmdParser(String file, String book) {
    super(file, book);
  }

  protected final boolean parseTag(short tag, int size)
    throws IOException
  {
    boolean parsed = true;
    if (info == null)
      info = new BookInfo(this);
    switch (tag)
    {
    case 1:
      // type is one unsigned byte; the next two bytes are skipped.
      type = (file.read() & 0xFF);

      file.skipBytes(2);
      break;
    case 2:
      info.title = readUtf16String(file, size);
      break;
    case 3:
      info.author = readUtf16String(file, size);
      break;
    case 4:
      info.year = readUtf16String(file, size);
      break;
    case 5:
      info.month = readUtf16String(file, size);
      break;
    case 6:
      info.day = readUtf16String(file, size);
      break;
    case 7:
      info.category = readUtf16String(file, size);
      break;
    case 8:
      info.publisher = readUtf16String(file, size);
      break;
    case 9:
      info.vendor = readUtf16String(file, size);
      break;
    case 10:
      CommonUtils.readIntFromFile(file);
      break;
    case 11:
      contentLength = CommonUtils.readIntFromFile(file);
      break;
    case 12:
      file.skipBytes(4);
      break;
    case 14:
      file.skipBytes(1);
      break;
    case 15:
      file.skipBytes(1);
      parsed = false;
      break;
    case 129:
      file.skipBytes(size);
      break;
    case 130:
      extra = new CoverData(this);
      extra.type = file.readByte();
      // chapterOffset is later compared with a data block's check value to find the block of
      // per-chunk data.
      chapterOffset = CommonUtils.readIntFromFile(file);
      break;
    case 131:
    case 132:
      chapterOffset = CommonUtils.readIntFromFile(file);
      break;
    case 241:
      file.skipBytes(16);
      break;
    case 13:
    default:
      parsed = false;
    }

    return parsed;
  }

  private static String readUtf16String(RandomAccessFile file, int size) {
    String result = "";
    // A size of 0 or less returns an empty string without reading.
    if (size <= 0)
      return result;
    byte[] temp = new byte[size];
    try {
      // Uses the number of bytes actually read, so a short read gives a shorter string; read
      // errors are printed and leave the empty result.
      int count = file.read(temp, 0, size);
      if (count > 0)
        result = new String(temp, 0, count, "UTF-16LE");
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return result;
  }
}
