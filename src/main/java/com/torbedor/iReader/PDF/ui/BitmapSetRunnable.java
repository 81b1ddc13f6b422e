/*
 * Puts a rendered bitmap into a page view: it refreshes the view's shared matrix when an inner
 * page view exists, shows the bitmap, then clears the tip text.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

final class BitmapSetRunnable implements Runnable
{
   BitmapSetRunnable(PdfPageAdapter adapter, PageView view, Bitmap bitmap)
   {
      this.owner = adapter;
      this.view = view;
      this.bitmap = bitmap;
   }
   
   final PdfPageAdapter owner;
   private final PageView view;
   private final Bitmap bitmap;
   
   @Override
   public final void run()
   {
      PdfPageView page = this.view.getPageView();
      if(page != null)
         page.updateSharedMatrix();
      this.view.showPage(this.bitmap);
      this.view.setTip("");
   }
}
