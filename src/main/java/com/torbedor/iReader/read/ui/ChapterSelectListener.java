package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.read.Book.HtmlBook;
import com.torbedor.iReader.ui.extension.pop.item.OnChapterPopListener;

/**
 * A chosen TOC entry opens its page at the top; a chosen bookmark opens its page at its place.
 */
final class ChapterSelectListener implements OnChapterPopListener
{
  final Activity_BookBrowser_HTML html;

  ChapterSelectListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onShowMenu(byte type)
  {
  }

  /**
   * A long press on a row arrives here with the list's type; on bookmarks it opens the delete menu.
   */
  @Override
  public void onMenuTypeSelected(byte type)
  {
    if (this.html.pageAdapter != null)
      this.html.pageAdapter.showMenu(this.html, type);
  }

  @Override
  public void onItemSelected(Object item, byte type)
  {
  }

  @Override
  public void onBookmarkSelected(Bookmark bookmark, byte type)
  {
    if (bookmark != null)
      this.html.loadPage(((HtmlBook)this.html.book).getChapterUrl(bookmark.position), 0.0F, bookmark.percent, -1);
  }

  @Override
  public void onTocItemSelected(ChmTocItem item, byte type)
  {
    if (item != null)
      Activity_BookBrowser_HTML.openUrl(this.html, ((HtmlBook)this.html.book).getChapterUrl(item.getUrl()));
  }
}
