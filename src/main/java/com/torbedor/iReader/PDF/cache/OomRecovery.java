package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.PDF.ui.PageViewSize;

public final class OomRecovery
{
  public static final OomRecovery INSTANCE = new OomRecovery();
  private Runnable callback;
  private boolean checked;
  private boolean lowMemory;

  public static int zoomingState()
  {
    // 1 while PageViewSize reports zooming, otherwise 0.
    if (!PageViewSize.isZooming())
      return 0;
    return 1;
  }

  private OomRecovery()
  {
  }

  public final void clearCallback()
  {
    this.callback = null;
  }

  public final void setCallback(Runnable callback)
  {
    this.callback = callback;
  }

  /**
   * 根据屏幕大小 来判断我们页面到底需要多少内存，然后和当前 空闲内存 比较
   */
  public final void checkMemory()
  {
    this.checked = true;
    // Four bytes per pixel: a 1080x1920 view needs 8,294,400 bytes.
    int required = PageViewSize.getWidth() * PageViewSize.getHeight() * 4;
    // freeMemory counts only the heap already claimed, not the room left up to the maximum.
    long free = Runtime.getRuntime().freeMemory();
    if (free <= required)
    {
      this.lowMemory = true;
      return;
    }
    this.lowMemory = false;
  }

  public final boolean isLowMemory()
  {
    return this.lowMemory;
  }

  public final boolean isReady()
  {
    // False until checkMemory has run once, and while memory is low.
    return (!this.lowMemory) && (this.checked);
  }

  public final void onLowMemory()
  {
    // Stays set until the next checkMemory; the callback runs on the caller's thread.
    this.lowMemory = true;
    Runnable callback = this.callback;
    if (callback != null)
      callback.run();
  }
}
