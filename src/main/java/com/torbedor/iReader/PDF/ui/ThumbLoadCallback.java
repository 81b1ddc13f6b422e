/*
 * Receives the manager's answer for one thumbnail request. When the state is true and the view
 * still carries this position as its tag, the file at the given path is decoded and passed to
 * PdfThumbnailAdapter.showThumb.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCallback;

final class ThumbLoadCallback implements PageCallback
{
   ThumbLoadCallback(PdfThumbnailAdapter adapter, PdfThumbView view, int position)
   {
      this.adapter = adapter;
      this.view = view;
      this.position = position;
   }
   
   final PdfThumbnailAdapter adapter;
   private final PdfThumbView view;
   private final int position;

   @Override
   public final void onResult(Object state, Object path)
   {
      Boolean done = (Boolean) state;
      String filePath = (String) path;
      try
      {
         if (done.booleanValue())
         {
            if(this.view.getTag().equals(this.position))
            {
               // decodeFile returns null for a file it cannot decode, and that null is passed on
               // as the bitmap.
               Bitmap thumb = BitmapFactory.decodeFile(filePath);
               PdfThumbnailAdapter.showThumb(this.adapter, this.view, thumb);
            }
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      catch(OutOfMemoryError oom)
      {
         oom.printStackTrace();
         // Running out of memory while decoding is caught here and reported to OomRecovery, so the
         // callback thread does not crash.
         OomRecovery.INSTANCE.onLowMemory();
      }
   }
   
}
