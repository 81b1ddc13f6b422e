/*
 * Produces and finds JPEG thumbnail files for a book's pages. Callers use requestThumb: an
 * existing file is reported at once; otherwise a PageCallback and a validator are parked under the
 * page key. generateThumb renders the page, either on the thread started by startGenerating or
 * directly when files cannot be written, and its finally block hands the resulting path to any
 * parked callback once the validator agrees. canGenerate gates file writes on available storage.
 * stopGenerating and release drop all parked callbacks and stop the thread.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.PageCacheJob;
import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.PDF.cache.PageValueMapper;
import com.torbedor.iReader.PDF.cache.PdfBitmapLoader;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.PDF.cache.RenderConfig;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ThumbnailManager
{

   public ThumbnailManager(BookEntry book, int type)
   {
      this.book = book;
      this.displayMode = type;
      // With only a book and a type, the preview render settings are used.
      this.renderer = PdfRenderSettings.createPreviewConfig();
   }

   public ThumbnailManager(BookEntry book, RenderConfig renderer, int displayMode)
   {
      this.book = book;
      this.renderer = renderer;
      this.displayMode = displayMode;
   }
   
   public static boolean isThumbPath(String path)
   {
      return path.contains("iReader/plugins/pdf/tmp_share/tmp_thumb.jpg");
   }
   
   private static String pageKey(int page)
   {
      // Keys are the page number in decimal, so page 12 maps to "12". Both maps and cancelPage use
      // this same form.
      return new StringBuilder(String.valueOf(page)).toString();
   }

   private void removeCallbacks(String key)
   {
      this.resultCallbacks.remove(key);
      this.validators.remove(key);
   }
   
   // returns true only when the thumbnail file already existed
   private boolean generateThumb(Pdf pdf, BookEntry book, int page, AnnotationListener listener)
   {
      String url = PathUtil.getThumbPath(book, page, this.displayMode);
      try
      {
         File file = new File(url);
         PageCacheJob cacheResult = new PageCacheJob(url);
         try
         {
            if(file.exists())
            {  
               // With a null listener, as the generator passes, an existing file is only reported
               // as present and is not decoded.
               if(listener != null)
               {
                  cacheResult.markCompleted();
                  cacheResult.setBitmap(BitmapFactory.decodeFile(url));
                  listener.onResult(cacheResult);
               }
               return true;
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
            return false;
         }
         catch(OutOfMemoryError e)
         {
            e.printStackTrace();
            // Running out of memory here does not return; the method falls through and renders the
            // page again.
            OomRecovery.INSTANCE.onLowMemory();
         }
         
         try
         {
            // The page is rendered before storage is checked, so rendering happens even when the
            // result ends up in the temporary file.
            Bitmap bmp = PdfBitmapLoader.loadBitmap(pdf, page, this.renderer);
            if(canGenerate() )
            {
               // fileLock is static, so writes of page files are serialized across all managers.
               synchronized(fileLock)
               {
                  CommonUtils.saveBitmapAsJpeg(bmp, url);
               }
            }
            else
            {   
               //not enough storage: save to the shared temporary thumbnail file
               url = new StringBuilder(String.valueOf(PathUtil.getThumbDir())).append("tmp_thumb.jpg").toString();
               CommonUtils.saveBitmapAsJpeg(bmp, url);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         catch(OutOfMemoryError e)
         {
            e.printStackTrace();
            OomRecovery.INSTANCE.onLowMemory();
         }
         finally
         {
            Thread.yield();
         }
         // A freshly rendered or failed page returns false, which makes the generator sleep
         // briefly.
         return false;
      }
      finally
      {
         // This block runs on every path, including the early returns, so a parked callback is
         // served whether the file existed, was written, or writing failed. At this point url
         // names either the page file or the temporary file.
         String key = pageKey(page);
         boolean waiting;
         PageValueMapper validator = null;
         PageCallback callback = null;
         // Taken out under the lock but run outside it: the adapter's validator and callback take
         // the adapter's lock, which the adapter holds while it cancels a page here.
         synchronized(resultCallbacks)
         {
            waiting = resultCallbacks.containsKey(key);
            if(waiting)
            {
               validator = (PageValueMapper) validators.get(key);
               callback = (PageCallback) resultCallbacks.get(key);
               removeCallbacks(key);
            }
         }
         if(waiting)
         {
            if (validator != null)
            {
               // The validator is given null and must return a Boolean. A return here replaces the
               // try block's value, so a rejecting validator makes the method return false even
               // when the file existed. The page is not delivered again, because its entries were
               // already removed.
               if (!(Boolean) validator.map(null))
                  return false;
            }
            // The callback receives true and the path, which is the temporary file when storage
            // was short.
            if (callback != null)
               callback.onResult(true, url);
         }
      }
   }
   
   private String getThumbPath(int page)
   {
      String url = PathUtil.getThumbPath(this.book, page, this.displayMode);
      // Returns null when no file exists for this page yet.
      if(false == new File(url).exists())
         url = null;
      return url;
   }
   
   public final void cancelPage(int page)
   {
      String key = pageKey(page);
      // A later render of this page then finds no parked entry and reports to no one.
      this.resultCallbacks.remove(key);
      this.validators.remove(key);
   }
   
   public final void requestThumb(Pdf pdf, int page, PageCallback callback,
         PageValueMapper validator)
   {
      String thumbPath;
      String key = pageKey(page);
      // The file check and the parking of the callback happen under the same lock that
      // generateThumb's finally block takes. A render that finishes in between therefore either
      // leaves a file this check sees, or finds the parked callback.
      synchronized(this.resultCallbacks)
      {
         thumbPath = getThumbPath(page);
         if(thumbPath == null)
         {
            this.resultCallbacks.put(key, callback);
            this.validators.put(key, validator);
         }
      }
      if(thumbPath != null)
         callback.onResult(true, thumbPath);
      else
      {
   
         // When files cannot be written, the page is rendered at once on the calling thread into
         // the temporary file, and the parked callback is served from generateThumb's finally
         // block.
         if (!canGenerate())
            loadThumb(pdf, this.book, page, null);
      }
   }
   
   public synchronized final void startGenerating(Pdf pdf, AnnotationListener callback, int page)
   {
      // Only one generator thread is started; further calls are ignored until stopGenerating
      // resets started.
      if (!started)
      {
         started = true;
         running = true;
         
         this.generator = new Thread(new ThumbnailGeneratorTask(this, pdf, page, callback));
         this.generator.setPriority(Thread.MIN_PRIORITY);
         this.generator.setName("Thread-ThumbGenerater");
         this.generator.start();
      }
      
   }
   
   public final void notifyInteraction()
   {
   }

   public final void setRenderer(RenderConfig renderer)
   {
      this.renderer = renderer;
   }
   
   public final boolean canGenerate()
   {
      //storage state is checked again at most every 3 seconds
      if (System.currentTimeMillis() - lastCheckTime < 3 * 1000)
         canThumbnail = canThumbnail && true;
      else
      {
         this.lastCheckTime = System.currentTimeMillis();
         // Writing is refused when storage is unavailable or its available amount is 10 or less.
         if (!Device.isStorageAvailable())
            canThumbnail = false;
         else if (Device.getAvailableStorage() <= 10)
            canThumbnail = false;
         else
            canThumbnail = true;
      }
      return canThumbnail;
   }

   public final boolean loadThumb(Pdf pdf, BookEntry book, int page, AnnotationListener listener)
   {
      boolean loaded;
      // requestLock is static, so only one page is generated at a time across all managers,
      // whether the call comes from the generator thread or from a caller.
      synchronized(requestLock)
      {
         loaded = generateThumb(pdf, book, page, listener);
      }
      return loaded;
   }
   
   public final synchronized void stopGenerating()
   {
      this.resultCallbacks.clear();
      this.validators.clear();
      // Clearing running ends the generator loop at its next check, and the interrupt breaks its 5
      // ms sleep.
      this.running = false;
      
      if (this.generator != null)
      {
         this.generator.interrupt();
         this.generator = null;
      }
      
      started = false;
      finished = false;
   }
   
   public final void release()
   {
      this.resultCallbacks.clear();
      this.validators.clear();
      stopGenerating();
      this.book = null;
   }
   
   
   /**
    * Map page keys to the parked PageCallback and validator. Both maps are synchronized wrappers,
    * and resultCallbacks also serves as the lock that pairs the file check with the parking.
    */
   private Map resultCallbacks = Collections.synchronizedMap(new HashMap());
   private Map validators = Collections.synchronizedMap(new HashMap());
   private RenderConfig renderer;
   boolean running;
   BookEntry book;
   private int displayMode;
   private boolean started;
   protected boolean finished;
   private Thread generator;
   private boolean canThumbnail = true;
   private long lastCheckTime;
   private static Object fileLock = new Object();
   private static Object requestLock = new Object();
}
