package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

public abstract interface PageRenderer
{
  /**
   * Renders the given part of the page set by setPageIndex; the part is given in fractions of the
   * page, at zoom times the scale that fits the page to viewWidth.
   */
  public abstract Bitmap renderRectByPercent(float top, float left, float widthPercent, float heightPercent, float zoom, float viewWidth);

  public abstract void setPageIndex(int pageIndex);
}
