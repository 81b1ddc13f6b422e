package com.torbedor.iReader.read.ui;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener
{
  final Activity_BookBrowser_HTML html;

  ZoomOutListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onClick(View view)
  {
    this.html.bookView.zoomOut();
  }
}
