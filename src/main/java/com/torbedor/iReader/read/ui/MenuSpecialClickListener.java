package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.HtmlBook;

/**
 * Head buttons of the reader menu: back leaves the reader, add-mark bookmarks the page shown.
 */
final class MenuSpecialClickListener implements View.OnClickListener
{
  final Activity_BookBrowser_HTML html;

  MenuSpecialClickListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.read_back)
    {
      if (this.html.menuPop != null)
        this.html.menuPop.dismiss();
      this.html.finish();
    }
    else if (id == R.id.add_mark_id)
    {
      ((HtmlBook)this.html.book).addBookmark(this.html.bookView, this.html.bookView.getVerticalScrollProgress());
      AppContext.showToast(R.string.toast_read_add_mark_success);
      if (this.html.menuPop != null)
        this.html.menuPop.dismiss();
    }
  }
}
