/*
 * Runs on the manager's low-priority thread and writes thumbnail files for a document. It starts
 * at one page and spreads out in both directions until both ends are reached or the manager stops
 * it. It reports true to its listener when the walk ends and false if an exception escapes. In
 * both cases it sets the manager's finished flag.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.AnnotationListener;

final class ThumbnailGeneratorTask implements Runnable
{
   ThumbnailGeneratorTask(ThumbnailManager manager, Pdf pdf, int page, AnnotationListener listener)
   {
      this.owner = manager;
      this.pdf = pdf;
      this.pageIndex = page;
      this.firstCallback = null;
      this.callback = listener;   
   }
   
   final ThumbnailManager owner;
   private final Pdf pdf;
   private final int pageIndex;
   private final AnnotationListener firstCallback;
   private final AnnotationListener callback;

   // generates thumbnails outward from the start page, alternating between the next and the previous page
   @Override
   public final void run()
   {
      byte forward,backwardOnly;
      boolean pause,forwardOnly;
      try
      {
         // If files cannot be written at the start, nothing is generated and the listener is never
         // called.
         if (this.owner.canGenerate())
         {
            int pageCount = this.pdf.getLastPageCount();
            int next,previous, current;
            forward = 0;
            backwardOnly = 0;
            next = previous = this.pageIndex;
            forwardOnly = false;
            // The loop goes on while either cursor has pages left and the manager's running flag
            // is set; stopGenerating clears that flag.
            do
            {
               // forward picks the cursor for this turn. Traced for start page 5 of 10, the order
               // is 5, 6, 4, 7, 3, 8, 2, 9, 1, then 10 is skipped as out of range, then 0. At that
               // point next is 10 and previous is -1, so the loop ends.
               current = forward != 0 ? next : previous;
               // Out-of-range pages are skipped without sleeping.
               if(current >= pageCount || current < 0)
                  pause = false;
               else
                  pause = !this.owner.loadThumb(this.pdf, this.owner.book, current, this.firstCallback);
               
               // loadThumb returns false when the page had to be rendered or failed, so the thread
               // pauses 5 ms after each such page. An interrupt during this sleep reaches the
               // catch below and reports false.
               if (pause)
                  Thread.sleep(5);
               
               if(forward == 0 && backwardOnly == 0)
               {
                  if(next < pageCount)
                  {
                     forward = 1;
                     next++;
                  }
                  else
                  {
                     backwardOnly = 1;
                     previous--;
                  }
               }
               else if (forward == 0 && backwardOnly != 0)
               {
                  previous--;
               }
               else if (forward != 0 && forwardOnly == false)
               {
                  if(previous >= 0)
                  {
                     forwardOnly = false;
                     previous--;
                     forward = 0;
                  }
                  else
                  {
                     forward = 1;
                     next++;
                     forwardOnly = true;
                  }
               }
               else if(forward != 0 && forwardOnly != false)
                  next++;
            }
            while((next < pageCount || previous >= 0) && this.owner.running && (false == forwardOnly || backwardOnly == 0));
            
            this.callback.onResult(Boolean.valueOf(true));
            this.owner.finished = true;
         }
      }
      catch(Exception e)
      {
         this.callback.onResult(Boolean.valueOf(false));
         this.owner.finished = true;
      }
   }
}
