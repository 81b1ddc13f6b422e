/*
 * Supplies a thumbnail view for every page of a PDF to an adapter-backed widget. Each view carries
 * its page position as an Integer tag and is kept in a map of soft references. Views are filled
 * asynchronously: getView asks the ThumbnailManager for the page's file, and ThumbLoadCallback
 * decodes that file and passes it to showThumb, which posts it to the UI thread. Focus marks the
 * current page and one pending page. release drops the manager, the document and the view map, so
 * the adapter cannot be used afterwards.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.util.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PdfThumbnailAdapter extends BaseAdapter
{
   public PdfThumbnailAdapter(Context context, Pdf pdf, ThumbnailManager thumbnails)
   {
      this.flag = false;
      this.pageCountCache = -1;
      this.currentPage = -1;
      this.viewCache = new HashMap();
      this.context = context;
      this.pdf = pdf;
      this.thumbnails = thumbnails;
      // visibleCount is the number of thumbnails that fit across the page view, plus one; getView
      // uses it to decide which cached views are far enough away to reuse. Example: a width of 720
      // px and a thumbWidth of 152 px give 720 / 152 + 1 = 5.
      this.thumbWidth = CommonUtils.dipToPxDensity(context, 76);
      this.thumbHeight = CommonUtils.dipToPxDensity(context, 100);
      this.visibleCount = PageViewSize.getWidth() / this.thumbWidth + 1;
   }

   // focuses the view if it shows the current page and sets its bitmap on the UI thread
   static void showThumb(PdfThumbnailAdapter adapter, PdfThumbView view, Bitmap bitmap)
   {
      // The tag is the page position set by getView. Only the view for the current page is given
      // focus here.
      if(((Integer)view.getTag()).intValue() == adapter.currentPage)
         view.setFocused(true);
      
      ActivityBase activity = AppContext.getCurrentActivity();
      if(activity != null)
         activity.runOnUiThread(new ThumbBitmapSetter(adapter, view, bitmap));
   }
   
   public final PdfThumbView getCachedView(int page)
   {
      // Returns null both when the page was never cached and when its soft reference has been
      // cleared.
      java.lang.ref.SoftReference<PdfThumbView> cached = (java.lang.ref.SoftReference<PdfThumbView>)this.viewCache.get(Integer.valueOf(page));
      return cached == null? null : cached.get();
   }

   public final void release()
   {
      this.thumbnails.release();
      this.pdf = null;
      this.listener = null;
      this.viewCache.clear();
      this.viewCache = null;
      this.focusedView = null;
   }

   public final void resetFocus(PdfThumbView focus)
   {
      // focusedView always ends up null. The old view loses its highlight only when it differs
      // from the view passed in.
      if(this.focusedView != null && (this.focusedView != focus))
      {
         this.focusedView.setFocused(false);
         this.focusedView = null;
      }
      else
         this.focusedView = null;
   }

   public final void clearCache()
   {
      this.viewCache.clear();
      this.focusedView = null;
   }

   public final void setCurrentPage(int page)
   {
      this.currentPage = page;
      // Rebuilding the views lets getView set focus again, so only the new current page is
      // highlighted.
      notifyDataSetChanged();
   }

   public final void setPendingPage(int page)
   {
      // Used once by getView: the first view built for this page gets focus and becomes
      // focusedView, and pendingPage is then reset to -1.
      this.pendingPage = page;
   }

   @Override
   public View getView(int position, View contentView, ViewGroup parent)
   {
      View view;
      
      try
      {
         PdfThumbView container = (PdfThumbView) contentView;
         
         if(container == null)
         {
            // When no recycled view is passed in, the cache entry for this exact position is tried
            // first.
            java.lang.ref.SoftReference<PdfThumbView> cached = (java.lang.ref.SoftReference<PdfThumbView>) this.viewCache.get(position);
        
            if(cached != null)
               container = cached.get();

            // reuse a cached view that is far away from the requested position
            if(container == null)
               for(Iterator<Integer> it = this.viewCache.keySet().iterator(); it.hasNext();)
               {
                  int cachedPos = it.next();
                  // A view more than twice visibleCount positions away is treated as off-screen;
                  // it is moved to the new position and removed from its old key. Example: with
                  // visibleCount 5, position 30 can take a view cached at 19 or below, or at 41 or
                  // above.
                  if(Math.abs(cachedPos - position) > this.visibleCount * 2)
                  {
                     cached = (java.lang.ref.SoftReference<PdfThumbView>) this.viewCache.get(cachedPos);
                     if(cached != null && (container = cached.get()) != null)
                     {
                        it.remove();
                        container.setPage(position);
                        break;
                     }
                  }
               }
         }

         // The candidate is kept only when its tag already equals this position as an Integer;
         // otherwise a new view is created for the position.
         if(container != null && container.getTag().equals(position))
            view = container;
         else
         {
            container = new PdfThumbView(this.context, position);
            view = container;
         }

         view.setTag(position);
         try
         {
            // The callback runs at once if the file already exists, or later once the page is
            // rendered. Before delivering a generated file, the manager asks the matcher and skips
            // delivery when it returns false.
            this.thumbnails.requestThumb(this.pdf, position, new ThumbLoadCallback(this, container, position),
                    new ThumbTagMatcher(this, container, position));
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         // The view is cached under its position even when the request threw, so it can still be
         // reused later.
         this.viewCache.put(position, new java.lang.ref.SoftReference(view));
         
         if(position == this.pendingPage)
         {
            this.pendingPage = -1;
            container.setFocused(true);
            this.focusedView = container;
         }
         
         if(position == this.currentPage)
            container.setFocused(true);
         else
            container.setFocused(false);
      }
      catch(Exception e1)
      {
         // On any failure an empty View is returned, so the widget still receives a non-null view
         // for the position.
         e1.printStackTrace();
         view = new View(this.context);
      }
      
      return view;
   }

   
   @Override
   public final int getCount()
   {
      // The page count is read from the document once and then cached; the -1 set in the
      // constructor marks it as not yet read.
      if (this.pageCountCache < 0)
         this.pageCountCache = this.pdf.getLastPageCount();
      return this.pageCountCache;
   }

   @Override
   public final Object getItem(int position)
   {
      return null;
   }

   @Override
   public final long getItemId(int position)
   {
      return position;
   }


   private int visibleCount;
   int currentPage;
   private int pendingPage;
   public AnnotationListener listener;
   private Context context;
   private ThumbnailManager thumbnails;
   private int thumbWidth;
   private int thumbHeight;
   private int pageCountCache;
   private Pdf pdf;
   private Map viewCache;
   private boolean flag;
   private PdfThumbView focusedView;
}
