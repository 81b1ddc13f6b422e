/*
 * WebView that reports and restores its scroll position as fractions of the scroll range. It
 * applies a pending zoom scale once. Pages from the local server load inside the view, and any
 * other address is sent out through an ACTION_VIEW intent.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.server.LocalServerManager;

public class BookView_Web extends WebView
{
  private int initialScale;

  public BookView_Web(Context paramContext)
  {
    super(paramContext);
  }

  public BookView_Web(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public BookView_Web(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public final float getHorizontalScrollProgress()
  {
    int i = computeHorizontalScrollRange();
    int j = getScrollX();
    // Example: scrollX 300 in a range of 1200 gives 0.25. A zero position or range gives 0.
    return (i > 0) && (j > 0) ? (float)j / i : 0.0F;
  }

  public final void scrollToProgress(float progressX, float progressY)
  {
    // Inverse of the getters, e.g. 0.25 of a 1200 range scrolls to 300, with the cast truncating.
    int scrollX = (int)(computeHorizontalScrollRange() * progressX);
    int scrollY = (int)(computeVerticalScrollRange() * progressY);
    scrollTo(scrollX, scrollY);
    invalidate();
  }

  public final void setPendingScale(int paramInt)
  {
    this.initialScale = paramInt;
  }

  public final float getVerticalScrollProgress()
  {
    int i = getScrollY();
    int j = computeVerticalScrollRange();
    return (i > 0) && (j > 0) ? (float)i / j : 0.0F;
  }

  // Pages of the local server load in place, every other address opens outside the reader.
  @Override
  public void loadUrl(String url)
  {
    LocalServerManager localLocalServerManager = LocalServerManager.getInstance();
    // A null or empty URL, or the bare server URL, shows a centered page with the URL in bold.
    // Empty input stops here; the bare server URL then loads as a normal local page.
    if ((url == null) || (url.length() <= 0) || (localLocalServerManager.getUrl().equalsIgnoreCase(url)))
    {
      loadDataWithBaseURL(null, "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>" + String.format("%s", new Object[] { url }) + "</b></td></tr></table></body></html>", "text/html", "UTF-8", null);
      if ((url == null) || (url.length() <= 0))
        return;
    }
    // Local pages outside "b10/app" load here. A pending scale (0 or more) is applied once and
    // reset to -1; otherwise the current scale is kept, e.g. 1.5 becomes 150.
    if ((!url.toLowerCase().contains("b10/app")) && (url.toLowerCase().contains(localLocalServerManager.getUrl())))
    {
      if (this.initialScale >= 0)
      {
        setInitialScale(this.initialScale);
        this.initialScale = -1;
      }
      else
      {
        setInitialScale((int)(getScale() * 100.0F));
      }
      super.loadUrl(url);
    }
    else
    {
      Uri localUri = Uri.parse(url);
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      getContext().startActivity(localIntent);
    }
  }
}
