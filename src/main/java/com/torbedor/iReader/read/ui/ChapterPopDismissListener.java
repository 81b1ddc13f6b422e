package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;

final class ChapterPopDismissListener implements OnPopDismissListener
{
  final Activity_BookBrowser_HTML html;

  ChapterPopDismissListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onDismiss()
  {
    Activity_BookBrowser_HTML.clearSubPop(this.html);
    Activity_BookBrowser_HTML.clearChapterPop(this.html);
  }
}
