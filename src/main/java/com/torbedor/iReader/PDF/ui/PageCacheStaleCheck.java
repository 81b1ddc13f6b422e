/*
 * For a requested page, answers whether it is a neighbour of the owner's current page rather than
 * the current page itself. The argument passed to map is ignored.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageValueMapper;

final class PageCacheStaleCheck implements PageValueMapper
{
   PageCacheStaleCheck(PdfPageAdapter adapter, int req)
   {
      this.owner = adapter;
      this.pageIndex = req;
   }
   
   final PdfPageAdapter owner;
   private final int pageIndex;
   
   
   @Override
   public final Object map(Object param)
   {
      // True only when pageIndex is not currentPage but isNearCurrentPage still accepts it.
      if((this.owner.currentPage != this.pageIndex) && this.owner.isNearCurrentPage(this.pageIndex))
         return Boolean.valueOf(true);
      
      return Boolean.valueOf(false);
   }
}
