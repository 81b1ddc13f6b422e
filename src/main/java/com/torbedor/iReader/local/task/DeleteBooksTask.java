/*
 * Removes selected book files through BookRemover, deletes their rows, drops them from the shared
 * list, then rewrites the list cache and posts 806; progress is signalled with an 810 per removed
 * book.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.local.cache.BookListCache;
import com.torbedor.iReader.local.cache.BookRemover;

import java.util.ArrayList;

public final class DeleteBooksTask extends ScanTask
{
  private BookRemover deleter;

  public DeleteBooksTask(ArrayList books, Handler handler)
  {
    super(handler);
    this.bookList = books;
    this.deleter = new BookRemover();
  }

  @Override
  public final void run()
  {
    if ((this.bookList != null) && (this.bookList.size() > 0)){
        Message msg = this.handler.obtainMessage();
        msg.arg1 = 5;
        msg.obj = AppContext.getAppContext().getString(R.string.tip_hint_book_del);
        msg.what = 809;
        this.handler.sendMessage(msg);
        BookDao bookDao = BookDao.getInstance();
        int count = 0;
        // count advances only on skipped or failed items; after a removal the next item slides
        // into the same index, so removing item 2 of 5 leaves count at 2 facing the former item 3.
        while(count < this.bookList.size()){
            BookItem item = (BookItem)this.bookList.get(count);
            if(this.cancelled)
              break;
            if((!item.isFile()) || (!item.selected)){
                count++;
                continue;
            }
            // Dropping any pending 810 first keeps at most one progress signal queued.
            this.handler.removeMessages(810);
            if(this.deleter.removeBook(item.getPath())){
                bookDao.deleteByPath(item.getPath());
                this.bookList.remove(count);
                this.processedCount = 1 + this.processedCount;
                this.handler.sendEmptyMessage(810);
            } else {
                // skip books that could not be removed
                count++;
            }
        }
    }
    // This also runs after a cancel, saving the list with the books removed so far.
    BookListCache.clear();
    BookListCache.save(this.bookList, this.sortType);
    this.handler.sendEmptyMessage(806);
  }
}
