package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.pop.item.PopHelper;

/**
 * Runs the reader menu's entries; the ids are those PopHelper.createMenuItems gives.
 */
final class MenuItemClickListener implements SortListener
{
  final Activity_BookBrowser_HTML html;

  MenuItemClickListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onSort(Object option)
  {
    if (option == null)
      return;
    switch (((SortOption)option).id)
    {
    case PopHelper.MENU_CHAPTER:
      Activity_BookBrowser_HTML.showChapterList(this.html);
      break;
    case PopHelper.MENU_BRIGHT:
      Activity_BookBrowser_HTML.showBrightnessPop(this.html);
      this.html.subPop.show();
      break;
    case PopHelper.MENU_ORIENTATION:
      Activity_BookBrowser_HTML.switchOrientation(this.html);
      break;
    case PopHelper.MENU_ZOOM:
      Activity_BookBrowser_HTML.showZoomPop(this.html);
      break;
    case PopHelper.MENU_NEXT_CHAPTER:
      Activity_BookBrowser_HTML.openNextChapter(this.html);
      break;
    default:
      break;
    }
  }
}
