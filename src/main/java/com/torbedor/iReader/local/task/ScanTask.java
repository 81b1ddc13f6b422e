/*
 * Base for background book tasks: it holds the handler they post to, the shared book list, a
 * cancel flag that subclasses check between items, and the comparator chosen by sort type.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;

import com.torbedor.iReader.bookshelf.item.SortByDateComparator;
import com.torbedor.iReader.bookshelf.item.SortByNameComparator;
import com.torbedor.iReader.bookshelf.item.SortByTypeComparator;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class ScanTask
    implements Runnable
{
  protected Comparator sortComparator;
  protected int sortType;
  protected ArrayList bookList = null;

  protected boolean cancelled = false;
  public int processedCount = 0;
  protected Handler handler;
  protected Thread thread;

  public ScanTask(Handler handler)
  {
    this.cancelled = false;
    
    this.handler = handler;
    // The thread is created once here, so start works only once per task; a second Thread.start
    // throws IllegalThreadStateException.
    this.thread = new Thread(this);
    this.processedCount = 0;
  }

  public final void cancel()
  {
    this.cancelled = true;
  }

  public final void start(int sortType)
  {
    this.cancelled = false;
    this.sortType = sortType;
    setSortType(this.sortType);
    if (this.thread != null)
      this.thread.start();
  }

  public final void setSortType(int sortType)
  {
    this.sortType = sortType;
    switch (this.sortType)
    {
    case 1:
      this.sortComparator = new SortByTypeComparator();
      break;
    case 2:
      this.sortComparator = new SortByNameComparator();
      break;
    case 3:
      this.sortComparator = new SortByDateComparator();
      break;
    // Any other sort type keeps the previous comparator, which is null if none was set.
    default:
      break;
    }
  }
}
