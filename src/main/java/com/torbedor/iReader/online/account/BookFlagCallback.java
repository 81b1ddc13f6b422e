/*
 * Marks a book as flagged when a flag-check response contains the character "1". It serves as the
 * response listener for that check.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.read.Book.BookInfo;

/**
 * 书籍标记检查回调
 */
final class BookFlagCallback implements ResponseListener
{
    final UpdateSession owner;
    
    private final BookInfo book;
    
    BookFlagCallback(UpdateSession onlient, BookInfo bookInfo)
    {
        this.owner = onlient;
        this.book = bookInfo;
    }
    
    @Override
    public void onResult(int type, Object arguments)
    {
        switch (type)
        {
            case 5:
                try
                {
                    // Only result type 5 is handled. Null arguments become an empty string, so the
                    // test below simply fails. The flag is only ever set to 1 here and never
                    // cleared, and any exception is swallowed.
                    String cmd = (arguments == null) ? "" : String.valueOf(arguments);
                    if (cmd.indexOf("1") >= 0)
                    {
                        book.checkFlag = 1;
                    }
                }
                catch (Exception localException)
                {
                }
                break;
        }
    }
}
