/*
 * Maps a page cache job to a Boolean that says whether its result is still wanted. Two checks must
 * both pass: the view's tag must equal the job's key, and the page must still be near the owner's
 * current page.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageCacheJob;
import com.torbedor.iReader.PDF.cache.PageValueMapper;

final class CacheTaskValidator implements PageValueMapper
{
   CacheTaskValidator(PdfPageAdapter adapter, PageView view, int page)
   {
      this.owner = adapter;
      this.view = view;
      this.pageIndex = page;
   }
   
   final PdfPageAdapter owner;
   private final PageView view;
   private final int pageIndex;
   
   @Override
   public final Object map(Object key)
   {
      boolean b;
      
      PageCacheJob task = (PageCacheJob)key;
      // The view's tag is cast to String and compared with the job key, so a view that was rebound
      // to another key makes the result stale.
      if(false == ((String)this.view.getTag()).equals(task.getKey()))
         b = false;
      else if(false == this.owner.isNearCurrentPage(this.pageIndex))
      {
         b = false;
      }
      else
         b = true;
      
      return b;
   }
}
