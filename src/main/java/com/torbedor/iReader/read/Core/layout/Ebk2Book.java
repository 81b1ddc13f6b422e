/*
 * Loads a book's layout cache, building it first when the cache file is missing, and turns its
 * records into per-chapter page entries. prepare finds the cache under PathUtil's cache path and
 * passes a data stream to parseRecords. parseRecords reads chapter header records (tag 9) into
 * PageEntry objects keyed by chapter index, and adds the index records that follow (tag 0) to each
 * entry's list as FlowElements. If the leading version int isn't 1, the cache is deleted and
 * prepare runs again to rebuild it. Finally each entry's top is set to its share of the total page
 * size.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.read.Book.ChapterItem;
import com.torbedor.iReader.read.Core.BasePageIndex;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.PageEntry;
import com.torbedor.iReader.read.Core.file.BookFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public final class Ebk2Book extends BasePageIndex {
  public Ebk2Book(BookFile sourceFile) {
    super(sourceFile);
    pageMap = new TreeMap();
    segments = new ArrayList();
  }

  @Override
  public final void renderPage(int position)
  {
  }

  private void parseRecords(DataInputStream dis) throws IOException {
    // Leading version int; any other value sends control to the rebuild branch below.
    if (dis.readInt() == 1) {
      long size = 0L;
      int tag = 0;
      // Running byte position in the cache, starting past the 4-byte version int; used to record
      // where each entry's index records begin.
      int offset = 4;

      int size2 = 0;

      ArrayList list = null;
      ChapterItem segment = null;

      // Tags other than 9 and 0 read nothing further, so the loop moves on to the next byte.
      while ((tag = dis.read()) != -1)
        switch (tag) {
        case 9:
          list = new ArrayList();
          PageEntry index = new PageEntry(list);

          short idOffset = (short)dis.readInt();
          dis.readLong();
          size2 = dis.readInt();
          // size2 is passed to ChapterItem; size3 is the title's byte length.
          int size3 = dis.readInt();

          ChapterConfig config = new ChapterConfig();
          config.chapterIndex = idOffset;
          config.elementIndex = 0;
          config.offset = 0;
          if (size3 > 0) {
            byte[] bytes = new byte[size3];
            int size1 = dis.read(bytes, 0, size3);

            // A short read leaves the title incomplete, so parsing stops here without the top
            // calculation below.
            if (size3 == size1) {
              String name = new String(bytes, 0, size3, "UTF-16LE");
              segment = new ChapterItem(name, config, size2);
            }
            else {
              return;
            }
          }

          byte pageMode = dis.readByte();

          // 22 bytes of fixed header (tag 1, index 4, long 8, two ints 8, mode 1) plus the title.
          // With offset 4 and a 10-byte title, offset2 is 36 and index.offset is 44 after the two
          // ints read next. With titleSize 28, the next record starts at 72.
          int offset2 = 4 + offset + 18 + size3;
          int titleSize = dis.readInt();
          int pageSize = dis.readInt();
          index.offset = (offset2 + 8);
          index.height = pageSize;
          index.paged = true;
          index.mode = pageMode;

          this.pageSize += pageSize;

          // titleSize is the byte length of this entry's index records, so adding it moves offset
          // to the next header.
          offset = offset2 + 8 + titleSize;

          // Entries with no page size are neither mapped nor listed; their tag 0 records still go
          // into a list that is then dropped.
          if (index.height > 0) {
            pageMap.put(new Integer(idOffset), index);
            segments.add(segment);
          }
          break;
        case 0:
          // Index record: flag, packed long position and length, added to the list of the most
          // recent chapter header; it must follow a tag 9 record, since list starts null.
          boolean isPage = dis.readBoolean();
          size = dis.readLong();
          size2 = dis.readInt();
          FlowElement element = new FlowElement(isPage, size, size2);

          list.add(element);
        }

      // End of records: each chapter's start is stored as a fraction of the total size
      source = null;
      dis.close();
      // Keys are walked as a numeric range, skipping gaps; TreeMap.lastKey throws if no chapter
      // had a positive height.
      int lastKey = (Integer) pageMap.lastKey();
      int key = (Integer) pageMap.firstKey();
      int total = 0;
      for (; key <= lastKey; key++) {
        PageEntry entry = (PageEntry) pageMap.get(key);
        if (entry != null) {
          // top is the fraction of pageSize before this entry: heights 100 and 300 summing to
          // pageSize 400 give tops 0 and 0.25.
          entry.top = (float) total / this.pageSize;
          total = entry.height + total;
        }
      }
    }
    else
    {
      // Rebuild branch: the stale cache is deleted so prepare writes a fresh one and parses it
      // again.
      String filePath = PathUtil.getCachePath(source.getBook().getPath());
      File cache = new File(filePath + ".cache");
      if (cache.exists())
        cache.delete();
      prepare();
    }
  }

  @Override
  public final void prepare() throws IOException {
    String path = source.getBook().getPath();
    String cachePath = PathUtil.getCachePath(path);
    File file = new File(cachePath + ".cache");
    // Only runs when no cache exists yet; the check below turns a failed build into an
    // IOException.
    if (!file.exists())
      new Ebk2Reader(path, cachePath).writeCache();

    if (!file.exists()) {
      throw new IOException("EBK2 Parser Error");
    }
    FileInputStream target = new FileInputStream(file);
    BufferedInputStream stream = new BufferedInputStream(target);
    DataInputStream dis = new DataInputStream(stream);
    // parseRecords closes the stream once all records are read.
    parseRecords(dis);
  }
}
