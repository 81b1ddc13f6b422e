/*
 * Splits the page view into a 3 by 3 grid of rectangles and maps a tap to a direction. The
 * top-left, top-centre, middle-left and bottom-left cells give -1; the top-right, middle-right,
 * bottom-centre and bottom-right cells give 1; the centre gives 0. initRegions must build the grid
 * from PageViewSize before regionAt is used.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Rect;

public final class TouchRegions
{
   public static int regionAt(int x, int y)
   {
      int pos;
      
      // Rect.contains excludes the right and bottom edges. A point with x equal to the width, y
      // equal to the height, or any negative coordinate therefore matches no cell and throws.
      if (topLeft.contains(x, y)
            || topCenter.contains(x, y)
            || midLeft.contains(x, y)
            || bottomLeft.contains(x, y))
         pos = -1;
      else if (topRight.contains(x, y)
            || midRight.contains(x, y)
            || bottomCenter.contains(x, y)
            || bottomRight.contains(x, y))
         pos = 1;
      else if (center.contains(x, y))
         pos = 0;
      else
         throw new RuntimeException("rect area wrong!!!...(" + x + ","+ y + ")");
      
      return pos;
   }
   
   public static void initRegions()
   {
      int width = PageViewSize.getWidth();
      int height = PageViewSize.getHeight();
      PageViewSize.minViewSize = Math.min(width, height);
      topLeft = new Rect(0, 0, width / 3, height / 3);
      // Integer division sets the cuts: a width of 1000 gives cuts at 333 and 666, so the right
      // column is 334 px wide and takes the remainder.
      topCenter = new Rect(width / 3, 0, width / 3 * 2, height / 3);
      topRight = new Rect(width / 3 * 2, 0, width, height / 3);
      midLeft = new Rect(0, height / 3, width / 3, height / 3 * 2);
      center = new Rect(width / 3, height / 3, width / 3 * 2, height / 3 * 2);
      midRight = new Rect(
            width / 3 * 2,
            height / 3,
            width,
            height / 3 * 2);
      bottomLeft = new Rect(0, height / 3 * 2, width / 3, height);
      bottomCenter = new Rect(width / 3, height / 3 * 2, width / 3 * 2, height);
      bottomRight = new Rect(
            width / 3 * 2,
            height / 3 * 2,
            width,
            height);
   }
   
   private static Rect topLeft;
   private static Rect topCenter;
   private static Rect topRight;
   private static Rect midLeft;
   private static Rect center;
   private static Rect midRight;
   private static Rect bottomLeft;
   private static Rect bottomCenter;
   private static Rect bottomRight;
}
