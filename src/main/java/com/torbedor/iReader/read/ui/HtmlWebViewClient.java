package com.torbedor.iReader.read.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links inside the page go through the reader's openUrl; a finished page is scrolled to the
 * position the reader asked for, once.
 */
final class HtmlWebViewClient extends WebViewClient
{
  final Activity_BookBrowser_HTML html;

  HtmlWebViewClient(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Activity_BookBrowser_HTML.openUrl(this.html, url);
    return true;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.html.bookView.scrollToProgress(this.html.scrollX, this.html.scrollY);
    Activity_BookBrowser_HTML.resetScrollX(this.html);
    Activity_BookBrowser_HTML.resetScrollY(this.html);
  }
}
