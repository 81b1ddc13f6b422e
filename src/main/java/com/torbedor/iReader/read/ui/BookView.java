/*
 * GLSurfaceView that takes a renderer once and draws only on request. Surface callbacks go either
 * to an external callback or back to the view itself. Each surfaceChanged is forwarded to a
 * SizeListener. With its own callback in use, the first change after surfaceCreated blocks for up
 * to 500 ms until notifyLock releases it.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class BookView extends GLSurfaceView
{
  private SurfaceHolder holder;
  private SurfaceHolder.Callback holderCallback;
  private SizeListener sizeListener;
  private boolean rendererSet;
  private boolean useSelfCallback;
  private boolean surfaceReady;
  private Object lock = new Object();

  public BookView(Context paramContext)
  {
    super(paramContext);
    initHolder();
  }

  public BookView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initHolder();
  }

  private void initHolder()
  {
    this.holder = getHolder();
  }

  public final SurfaceHolder getSurfaceHolder()
  {
    return this.holder;
  }

  public final void setRendererOnce(GLSurfaceView.Renderer paramRenderer)
  {
    // GLSurfaceView accepts setRenderer only once, so the flag guards repeat calls. Mode 0 redraws
    // only when requested.
    if (!this.rendererSet)
    {
      setRenderer(paramRenderer);
      setRenderMode(0);
      this.rendererSet = true;
    }
  }

  public final void setHolderCallback(SurfaceHolder.Callback paramCallback)
  {
    if (paramCallback != null)
    {
      // With an external callback, useSelfCallback is false, so surfaceChanged never waits.
      this.useSelfCallback = false;
      this.holderCallback = paramCallback;
      getHolder().removeCallback(this);
      getHolder().addCallback(paramCallback);
    }
    else
    {
      this.useSelfCallback = true;
      if (this.holderCallback != null)
        getHolder().removeCallback(this.holderCallback);
      getHolder().addCallback(this);
    }
  }

  public final void setSizeListener(SizeListener paramSizeListener)
  {
    this.sizeListener = paramSizeListener;
  }

  public final boolean isRendererSet()
  {
    return this.rendererSet;
  }

  public final void notifyLock()
  {
    synchronized (this.lock)
    {
      this.lock.notifyAll();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
    // The listener gets the new width and height before the GL thread sees the change.
    if (this.sizeListener != null)
      this.sizeListener.onSizeChanged(paramInt2, paramInt3);
    super.surfaceChanged(paramSurfaceHolder, paramInt1, paramInt2, paramInt3);
    // After the first change of a fresh surface, wait briefly until notifyLock() is called.
    if ((this.useSelfCallback) && (this.surfaceReady))
    {
      this.surfaceReady = false;
      synchronized (this.lock)
      {
        try
        {
          // Returns early when notifyLock calls notifyAll; otherwise it gives up after 500 ms.
          this.lock.wait(500L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
  {
    super.surfaceCreated(paramSurfaceHolder);
    // Marks a fresh surface for the one-time wait in surfaceChanged.
    this.surfaceReady = true;
  }
}
