package com.torbedor.iReader.read.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap in the top third pages up, in the bottom third pages down, in between opens the menu.
 */
final class PageGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final Activity_BookBrowser_HTML html;

  PageGestureListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    int height = this.html.bookView.getHeight();
    if (height <= 0)
      return false;
    float y = e.getY();
    if (y < height / 3)
      this.html.bookView.pageUp(false);
    else if (y > height * 2 / 3)
      this.html.bookView.pageDown(false);
    else
      this.html.showMenu();
    return true;
  }
}
