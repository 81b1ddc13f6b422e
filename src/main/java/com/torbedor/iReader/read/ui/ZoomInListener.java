package com.torbedor.iReader.read.ui;

import android.view.View;

final class ZoomInListener implements View.OnClickListener
{
  final Activity_BookBrowser_HTML html;

  ZoomInListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onClick(View view)
  {
    this.html.bookView.zoomIn();
  }
}
