/*
 * Receives a finished page render for a page view. The result is used only when the view's String
 * tag still equals the job key and the job completed. In that case the adapter caches the bitmap,
 * posts it to the view, requests a load, and preloads around this page index at the given size.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.PageCacheJob;

final class ThumbBitmapCallback implements AnnotationListener
{
   ThumbBitmapCallback(PdfPageAdapter adapter, PageView view, int index, int size)
   {
      this.owner = adapter;
      this.view = view;
      this.pageIndex = index;
      this.pageSize = size;
   }
   
   final PdfPageAdapter owner;
   private final PageView view;
   private final int pageIndex;
   private final int pageSize;

   @Override
   public final void onResult(Object result)
   {
      PageCacheJob task = (PageCacheJob)result;
      
      if(false == ((String)this.view.getTag()).equals(task.getKey()))
      {
         // stale result: nothing to do
      }
      else if(task.isCompleted())
      {
         Bitmap bmp = this.owner.cache(task.getBitmap(), this.pageIndex);
         this.owner.postViewBitmap(this.view, bmp);
         this.owner.requestLoad();
         this.owner.preloadPage(this.owner.pdf, this.pageIndex, this.pageSize);
      }
   }
}
