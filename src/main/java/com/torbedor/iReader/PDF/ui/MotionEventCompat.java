/*
 * Reads the pointer count and per-pointer coordinates of a MotionEvent through reflection. The
 * Method handles are looked up once in the static initializer. Each accessor invokes its handle
 * and returns 1 when the invocation throws for any reason.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public final class MotionEventCompat
{
   private static Method getPointerCountMethod;
   private static Method getXMethod;
   private static Method getYMethod;
   
   /**
    * If a lookup fails, the stack trace is printed and that handle stays null. A later invoke on
    * it then throws NullPointerException, which the accessor catches and turns into its fallback
    * value of 1.
    */
   static
   {
      try
      {
         MotionEventCompat.getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
         MotionEventCompat.getXMethod = MotionEvent.class.getMethod("getX", new Class[]{Integer.TYPE});
         MotionEventCompat.getYMethod = MotionEvent.class.getMethod("getY", new Class[]{Integer.TYPE});
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   public static float getX(MotionEvent event, int pointerIndex)
   {
      float f;
      
      try
      {
         f = ((Float)MotionEventCompat.getXMethod.invoke(event, new Object[]{Integer.valueOf(pointerIndex)})).floatValue();
      }
      catch(Exception e)
      {
         f = 1;
      }
      
      return f;
   }
   
   public static int getPointerCount(MotionEvent event)
   {
      int i;
      
      try
      {
         i = ((Integer)MotionEventCompat.getPointerCountMethod.invoke(event)).intValue();
      }
      catch(Exception e)
      {
         i = 1;
      }
      
      return i;
   }
   
   public static float getY(MotionEvent event, int pointerIndex)
   {
      float f;
      
      try
      {
         f = ((Float)MotionEventCompat.getYMethod.invoke(event, new Object[]{Integer.valueOf(pointerIndex)})).floatValue();
      }
      catch(Exception e)
      {
         f = 1;
      }
      
      return f;
   }
   
}
