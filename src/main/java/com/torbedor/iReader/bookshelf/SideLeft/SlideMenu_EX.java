/*
 * Side menu container that draws a tiled background bitmap under its children, sizes itself to a
 * percentage of a given width, and passes menu data to its SlideScrollView child. The percentage
 * comes from the slideMenu styled attributes read in init, which also attaches a MenuTouchListener
 * and builds a MenuGestureDetector around a default gesture listener.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.vellelor.iReader.res.Styleable;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.core.ImageLoader;

import java.util.LinkedHashMap;

public class SlideMenu_EX extends FrameLayout
{
  /**
   * Percent of the width passed to setMenuWidth; stays 0 unless the attribute is present.
   */
  private int widthPercent;
  private int tileHeight;
  private int tileWidth;
  private SlideScrollView scrollView;
  MenuGestureDetector gestureHandler;
  private Bitmap tileBitmap;

  public SlideMenu_EX(Context paramContext)
  {
    super(paramContext);
    init(paramContext, null);
  }
  
  public SlideMenu_EX(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext, paramAttributeSet);
  }
  
  private void init(Context paramContext, AttributeSet paramAttributeSet)
  {
    // All attribute values are read before recycle, after which the TypedArray must not be used.
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, Styleable.slideMenu);
    if (localTypedArray.hasValue(5))
      this.widthPercent = localTypedArray.getInt(5, 1);
    if (localTypedArray.hasValue(2))
    {
      localTypedArray.getResourceId(2, 0);
    }
    localTypedArray.recycle();
    this.gestureHandler = new MenuGestureDetector(this, new GestureDetector.SimpleOnGestureListener());
    setOnTouchListener(new MenuTouchListener(this));
    // Tile width and height are read right away, so the bitmap must load successfully.
    this.tileBitmap = ImageCache.getInstance().getBitmap("/res/raw/sidebar_base.png", null);
    this.tileHeight = this.tileBitmap.getHeight();
    this.tileWidth = this.tileBitmap.getWidth();
    setDrawingCacheEnabled(true);
  }

  /**
   * Width is widthPercent * paramInt / 100 in integer arithmetic, multiplied before dividing so
   * small percentages keep precision; e.g. 75 and 1001 give 75075 / 100 = 750 pixels. Height
   * always matches the parent.
   */
  public final void setMenuWidth(int paramInt)
  {
      super.setLayoutParams(new FrameLayout.LayoutParams(this.widthPercent * paramInt / 100, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public final void setData(LinkedHashMap paramLinkedHashMap, PluginCallback paramPluginCallback)
  {
      findViewById(R.id.slideLeft_head).setBackgroundDrawable(ImageLoader.getInstance().createDrawable(ImageLoader.getInstance().getThemeBackground()));
    // The first call looks up the scroll view; later calls clear its children, so the container
    // that SlideScrollView.setData adds replaces the old one instead of stacking below it.
    if (this.scrollView != null)
      this.scrollView.removeAllViews();
    else
      this.scrollView = ((SlideScrollView)findViewById(R.id.slideLeft_content));
      this.scrollView.setData(paramLinkedHashMap, paramPluginCallback);
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
  }
  
  @Override
  protected void dispatchDraw(Canvas paramCanvas)
  {
      // Tiles start at 0,0 and repeat by the bitmap size until right and bottom are passed; with a
      // 64-pixel tile and a right edge of 300, columns start at 0, 64, 128, 192 and 256, and the
      // last is cut by the clip. Children are drawn after the tiles, so they appear on top.
      Rect localRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
      paramCanvas.clipRect(localRect);
    // tile the background bitmap over the whole area
    for (int i = 0; i < localRect.bottom; i += this.tileHeight)
    for (int j = 0; j < localRect.right; j += this.tileWidth)
        paramCanvas.drawBitmap(this.tileBitmap, j, i, null);
        super.dispatchDraw(paramCanvas);
  }
  

  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.onTouchEvent(paramMotionEvent);
  }
}
