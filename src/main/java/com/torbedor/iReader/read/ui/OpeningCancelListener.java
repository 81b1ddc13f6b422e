package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

final class OpeningCancelListener implements DialogInterface.OnCancelListener
{
  final Activity_BookBrowser_HTML html;

  OpeningCancelListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.html.finish();
  }
}
