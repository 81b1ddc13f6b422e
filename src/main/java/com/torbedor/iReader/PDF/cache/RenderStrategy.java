package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

public abstract interface RenderStrategy
{
  /**
   * The type is the key PdfBitmapLoader registers under and RenderConfig.getMode selects; it must
   * be unique.
   */
  public abstract int getType();

  public abstract Bitmap render(Pdf pdf, int pageIndex, RenderConfig config);

  public abstract void reset();
}
