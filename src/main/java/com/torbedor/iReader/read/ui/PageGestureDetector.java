package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.GestureDetector;

final class PageGestureDetector extends GestureDetector
{
  final Activity_BookBrowser_HTML html;

  PageGestureDetector(Context context, Activity_BookBrowser_HTML html, GestureDetector.OnGestureListener listener)
  {
    super(context, listener);
    this.html = html;
  }
}
