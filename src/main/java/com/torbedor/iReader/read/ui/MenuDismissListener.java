package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.OnPopDismissListener;

final class MenuDismissListener implements OnPopDismissListener
{
  final Activity_BookBrowser_HTML html;

  MenuDismissListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onDismiss()
  {
    Activity_BookBrowser_HTML.clearMenuPop(this.html);
    Activity_BookBrowser_HTML.onMenuHidden(this.html);
  }
}
