package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

public abstract interface PageRenderer
{
  /**
   * Renders the given rectangle, shifted by offsetX and offsetY, of the page set by setPageIndex.
   */
  public abstract Bitmap renderRegion(float left, float top, float right, float bottom, float offsetX, float offsetY);

  public abstract void setPageIndex(int pageIndex);
}
