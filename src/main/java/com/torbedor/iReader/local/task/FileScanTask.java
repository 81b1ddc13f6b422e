/*
 * Scans a root directory for books, flat or recursive, on the task thread, then sorts the result,
 * stores it in BookListCache and posts it as message 802. The filters do the collecting: listFiles
 * is called only for their accept side effects, which add items and raise foundCount. Only the
 * flat scan sets up a DirWatcher on the root.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.cache.BookListCache;
import com.torbedor.iReader.local.cache.LocalScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileScanTask extends ScanTask
{
    public int foundCount;
    protected DirWatcher watcher;
    LocalScanListener listener;
    private boolean recursive;
    private String rootPath = "";
    private String[] extensions;

    public FileScanTask(String path, Handler handler, String[] extensions, boolean recursive)
    {
        super(handler);
        this.rootPath = path;
        this.recursive = recursive;
        this.extensions = extensions;
        // The saved preference supplies the initial order; start(sortType) replaces it.
        setSortType(SettingsPrefs.getInstance().getInt("fileSortType", 1));
    }

  final void scanDirectory(File files, ArrayList books)
  {
    files.listFiles(new RecursiveScanFilter(this, this.extensions, books));
  }

  /**
   * A missing or non-directory root falls back to "/" once; if "/" itself fails the scan returns
   * null, as it does on a SecurityException or NullPointerException.
   */
  private ArrayList scanRoot()
  {
    try
    {
      this.foundCount = 0;
      File file = new File(this.rootPath);
      if ((!file.exists()) || (!file.isDirectory()))
      {
        if (this.rootPath.equals("/"))
          return null;
        else
          this.rootPath = "/";
        file = new File(this.rootPath);
      }
      // Stopping the previous watcher keeps two observers from posting for the same task.
      if (this.watcher != null)
        this.watcher.stopWatching();
      this.watcher = new DirWatcher(this, this.rootPath);
      this.watcher.startWatching();
      ArrayList list = new ArrayList();
      file.listFiles(new FlatScanFilter(this, this.extensions, list));
      return list;
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public final void setListener(LocalScanListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    this.foundCount = 0;
    if (this.cancelled)
      return;
    
    Message message = this.handler.obtainMessage();
    message.what = 809;
    message.arg1 = (this.recursive ? 1:0);
    message.obj = AppContext.getContext().getResources().getString(R.string.file_come_frist);
    this.handler.sendMessage(message);
    // The trailing slash is added before 807 is posted, so the handler sees the normalized root.
    if (!this.rootPath.endsWith("/"))
    {
      String rootPath = this.rootPath;
      this.rootPath = (rootPath + "/");
    }

    Message msg = this.handler.obtainMessage();
    msg.what = 807;
    msg.obj = rootPath;
    this.handler.sendMessage(msg);
    System.currentTimeMillis();
    ArrayList books;
    if (this.recursive)
    {
      books = new ArrayList();
      scanDirectory(new File(this.rootPath), books);
    }
    else
    {
      books = scanRoot();
    }
    // A null result from scanRoot skips sorting but is still saved and posted.
    if ((books != null) && (this.sortComparator != null))
      Collections.sort(books, this.sortComparator);
    
    BookListCache.clear();
    BookListCache.save(books, this.sortType);
    // Pending 809 tips are dropped so none arrives after the result.
    this.handler.removeMessages(809);
    message = this.handler.obtainMessage();
    message.what = 802;
    message.obj = books;
    message.arg1 = this.sortType;
    message.arg2 = this.foundCount;
    this.handler.sendMessage(message);  
  }
}
