/*
 * Runs on the task thread: posts a 809 progress tip, analyzes each selected shelf item in order,
 * counts those analyzeBook reports as handled, and posts 805 with that count unless cancelled.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.BookAnalyzer;

import java.util.ArrayList;

public final class AddBooksTask extends ScanTask
{
  public AddBooksTask(ArrayList books, Handler handler)
  {
    super(handler);
    this.bookList = books;
  }
  
  @Override
  public final void run()
  {
    Message message = this.handler.obtainMessage();
    message.arg1 = 5;
    message.obj = AppContext.getAppContext().getString(R.string.tip_add_book);
    message.what = 809;
    this.handler.sendMessage(message);
    BookAnalyzer bookAnalyzer = new BookAnalyzer();
    if ((this.bookList != null) && (this.bookList.size() > 0))
    {
      int i = 0;
      int m = this.bookList.size();
      // Cancel is checked before each item, so an analysis already running finishes first.
      for (int j = i; (j < m) && (!this.cancelled); j++)
      {
        BookItem bookItem = (BookItem)this.bookList.get(j);
        if ((bookItem != null) && (bookItem.selected) && 
          (bookAnalyzer.analyzeBook(bookItem, false)))
        {
          this.processedCount += 1;
        }

      }

    }

    // A cancelled run posts no 805, so the handler gets no completion count.
    if (!this.cancelled)
    {
      Message msg = this.handler.obtainMessage();
      msg.what = 805;
      msg.arg1 = processedCount;
      handler.sendMessage(msg);
    }
  }
}
