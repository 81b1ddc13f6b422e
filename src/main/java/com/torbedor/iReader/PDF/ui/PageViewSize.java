/*
 * Holds the page view's width and height as process-wide static state, together with a zoom flag.
 * Starting or ending zoom rebuilds the tap regions in TouchRegions, which read the current size,
 * so the size has to be set before startZoom or endZoom is called.
 */
package com.torbedor.iReader.PDF.ui;

public final class PageViewSize
{
   public static int getMinSize()
   {
      return Math.min(getWidth(), getHeight());
   }
   
   public static void setWidth(int width)
   {
      if(!PageViewSize.locked)
         PageViewSize.width = width;
   }

   public static int getMaxSize()
   {
      return Math.max(getWidth(), getHeight());
   }
   
   public static void setHeight(int height)
   {
      if(!locked)
         PageViewSize.height = height;
   }
   
   public static int getWidth()
   {
      return width;
   }
   
   public static int getHeight()
   {
      return height;
   }
   
   public static void startZoom()
   {
      zooming = true;
      TouchRegions.initRegions();
   }
   
   public static void endZoom()
   {
      zooming = false;
      TouchRegions.initRegions();
   }
   
   public static boolean isZooming()
   {
      return zooming;
   }
   
   
   private static int width;
   private static int height;
   private static boolean zooming = false;
   private static boolean locked = false;
   /**
    * Written by TouchRegions.initRegions as the smaller of width and height; it is refreshed only
    * when the regions are rebuilt.
    */
   public static int minViewSize;
}
