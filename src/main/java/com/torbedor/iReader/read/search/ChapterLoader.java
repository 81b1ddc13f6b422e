/*
 * Runs a keyword search through a book on its own thread, starting at the chapter, unit and offset
 * taken from a ChapterConfig. run walks the chapters in order through loadChapter. loadChapter
 * reads each indent unit in chunks of at most 20480 characters and passes them to searchChunk,
 * which keeps a rolling buffer and reports each hit with context to the LoadListener. setListener
 * should come before startLoading, because startLoading sets the keyword and buffer and then
 * starts the thread. cancel stops the work at the next check of the flag.
 */
package com.torbedor.iReader.read.search;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.TextChunk;
import com.torbedor.iReader.read.Core.PageBuilder;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReadDataSource;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;

import java.util.List;

public final class ChapterLoader extends Thread
{
  private String keyword;
  private StringBuilder buffer;
  private boolean searching;
  private LoadListener listener;
  private PageBuilder dataSource;
  private ReadDataSource pageBuilder;
  /**
   * Current search position. run and loadChapter advance these, so after a stop they show where
   * the search ended.
   */
  private int chapterIndex;
  private int unitIndex;
  private int unitOffset;
  /**
   * Set by cancel and polled before each chunk and each hit, so a search stops without finishing
   * the current chapter.
   */
  public boolean cancelled;
  // Offset in the unit just past the hit being reported, where a further search goes on.
  public int hitEnd;
  
  public ChapterLoader(PageLoader pageLoader, ChapterConfig chapterConfig)
  {
    this.dataSource = pageLoader.source;
    this.pageBuilder = pageLoader.pageInfo;
    this.chapterIndex = chapterConfig.chapterIndex;
    this.unitIndex = chapterConfig.elementIndex;
    this.unitOffset = chapterConfig.offset;
  }

  // Appends the chunk to the buffer and reports every keyword hit with up to 20 characters of context.
  private boolean searchChunk(TextChunk chunk, int offset)
  {
    boolean result = false;
    // base subtracts the part of the unit already held in the buffer (the carried tail), so base
    // plus indexOfChapter of a buffer prefix maps back to a position in the unit.
    int base = offset - this.pageBuilder.indexOfChapter(this.buffer.toString());
    this.buffer.append(chunk.text);
    int end = 0;
    int from = 0;
    while (end >= 0)
    {
      if (this.cancelled)
        return result;
      int index = this.buffer.indexOf(this.keyword, from);
      // from moves past the whole hit, so the next indexOf finds only later, non-overlapping hits.
      from = index + this.keyword.length();
      // Snippet end, e.g. a hit at 30 in a 100-character buffer gives end 50, and a hit at 90 is
      // cut at 100.
      if (index + 20 > this.buffer.length())
        end = this.buffer.length();
      else
        end = index + 20;
      if (index >= 0)
      {
        this.hitEnd = base + this.pageBuilder.indexOfChapter(this.buffer.substring(0, from));
        int start;
        // Snippet start, e.g. a hit at 30 starts at 10, and a hit at 5 starts at 0.
        if (index - 20 >= 0)
          start = index - 20;
        else
          start = 0;
        int lineBreak = this.buffer.lastIndexOf("\n", index);
        // When a line break lies inside the 20-character lead-in, the snippet starts just after
        // it, so text from the previous line is not shown.
        if ((lineBreak <= index) && (lineBreak >= start))
        {
          int length = this.pageBuilder.indexOfChapter(this.buffer.substring(0, lineBreak + 1));
          if (this.listener != null)
            this.listener.onChunk(this.chapterIndex, this.unitIndex, length + base, this.buffer.substring(lineBreak + 1, end));
          continue;
        }
        int length = this.pageBuilder.indexOfChapter(this.buffer.substring(0, start));
        if (this.listener != null)
          this.listener.onChunk(this.chapterIndex, this.unitIndex, length + base, this.buffer.substring(start, end));
        continue;
      }
      // Only a miss reaches here. index is -1, which ends the loop, and the continue statements
      // above skip this step after each hit.
      end = index;
    }
    // Keep the last keyword.length() - 1 characters so a hit spanning two chunks is still found.
    int removeCount = this.buffer.length() - this.keyword.length() + 1;
    if (removeCount > 0)
    {
      this.buffer.delete(0, removeCount);
      this.buffer.setLength(this.keyword.length() - 1);
    }
    else
    {
      this.buffer.setLength(0);
    }
    result = true;
    return result;
  }
  
  private boolean loadChapter()
  {
    int startOffset = this.unitOffset;
    int chapter = this.chapterIndex;
    int startUnit = this.unitIndex;
    this.chapterIndex = chapter;
    List units = this.dataSource.getPageLines(chapter);
    if (units != null)
    {
      int size = units.size();
      for (int j = startUnit; j < size; j++)
      {
        this.unitIndex = j;
        LayoutUnit localLayoutUnit = (LayoutUnit)units.get(j);
        if ((localLayoutUnit != null) && (localLayoutUnit.isIndent()))
        {
          int remaining;
          int offset;
          if (j == startUnit)
          {
            remaining = localLayoutUnit.getCharCount() - startOffset;
            offset = startOffset;
          }
          else
          {
            remaining = localLayoutUnit.getCharCount();
            offset = 0;
          }
          TextChunk localTextChunk;
          // Both remaining and offset advance by the chunk's offset plus charCount, e.g. 50000
          // remaining reads 20480, 20480, then 9040 when each chunk returns its full count.
          for (; remaining > 0; remaining -= localTextChunk.offset + localTextChunk.charCount)
          {
            if (this.cancelled)
              return false;
            int readLength = remaining > 20480 ? 20480 : remaining;
            localTextChunk = this.pageBuilder.getLineAt(localLayoutUnit, offset, readLength);
            // An empty chunk ends this unit; otherwise remaining would never shrink and the loop
            // would not end.
            if (localTextChunk.charCount == 0)
              break;
            searchChunk(localTextChunk, offset);
            offset = localTextChunk.offset + localTextChunk.charCount + offset;
          }
        }
      }
      return true;
    }
    boolean bool;
    // With no lines loaded, a visible chapter is rendered and loadChapter retries. Any exception
    // from rendering or the retry returns false, which ends the run loop.
    if (this.dataSource.isVisible(this.chapterIndex))
    {
      bool = false;
      try
      {
        this.dataSource.renderPage(this.chapterIndex);
        bool = loadChapter();
      }
      catch (Exception localException)
      {
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  public final void cancel()
  {
    this.cancelled = true;
  }
  
  public final void setListener(LoadListener paramLoadListener)
  {
    this.listener = paramLoadListener;
  }
  
  public final void startLoading(String paramString)
  {
    this.keyword = paramString;
    this.searching = true;
    this.buffer = new StringBuilder();
    // A Thread can be started only once, so each loader serves a single search.
    start();
  }
  
  @Override
  public final void run()
  {
    if (this.listener != null)
      this.listener.onStart();
    int i = this.dataSource.getPageCount();
    // A false from loadChapter also ends the search, as does passing the page count.
    while ((!this.cancelled) && (this.chapterIndex <= i) && (loadChapter()))
    {
      this.chapterIndex = (1 + this.chapterIndex);
      // Only the first chapter resumes mid-unit. Every later chapter starts at unit 0, offset 0.
      this.unitIndex = 0;
      this.unitOffset = 0;
    }
    if (this.listener != null)
      this.listener.onFinish(this.cancelled);
  }
}
