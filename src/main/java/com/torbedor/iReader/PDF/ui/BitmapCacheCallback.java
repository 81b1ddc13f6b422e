/*
 * Stores a finished page render in the owning adapter's bitmap cache under the page index given at
 * construction. The bitmap is wrapped in a soft reference, so the garbage collector may reclaim it
 * when memory runs low.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.PageCacheJob;

final class BitmapCacheCallback implements AnnotationListener
{
   BitmapCacheCallback(PdfPageAdapter adapter, int page)
   {
      this.owner = adapter;
      this.pageIndex = page;
   }
   
   
   final PdfPageAdapter owner;
   private final int pageIndex;
   
   
   @Override
   public void onResult(Object result)
   {
      PageCacheJob task = (PageCacheJob)result;
      // A job that did not complete is ignored, and any earlier cache entry for this page stays as
      // it was.
      if(task.isCompleted())
      {
         this.owner.bitmapCache.put(this.pageIndex, new SoftReference<Bitmap>(task.getBitmap()));
      }
   }
   
}
