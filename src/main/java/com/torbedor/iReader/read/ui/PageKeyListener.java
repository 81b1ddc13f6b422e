package com.torbedor.iReader.read.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.read.theme.ReaderConfig;

/**
 * With the volume-key setting on, volume up pages up and volume down pages down; both the down
 * and the up event are consumed.
 */
final class PageKeyListener implements View.OnKeyListener
{
  final Activity_BookBrowser_HTML html;

  PageKeyListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if (!ReaderConfig.getInstance().getThemeSettings().soundKey)
      return false;
    if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN))
      return false;
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        this.html.bookView.pageUp(false);
      else
        this.html.bookView.pageDown(false);
    }
    return true;
  }
}
