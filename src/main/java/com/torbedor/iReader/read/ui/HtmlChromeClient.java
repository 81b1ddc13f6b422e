package com.torbedor.iReader.read.ui;

import android.webkit.WebChromeClient;

final class HtmlChromeClient extends WebChromeClient
{
  final Activity_BookBrowser_HTML html;

  HtmlChromeClient(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }
}
