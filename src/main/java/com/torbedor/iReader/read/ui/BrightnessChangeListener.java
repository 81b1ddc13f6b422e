package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout.ListenerGroupSeekBar;

/**
 * The seek value 0..100 becomes the reader's own brightness and turns system brightness off.
 */
final class BrightnessChangeListener implements ListenerGroupSeekBar
{
  final Activity_BookBrowser_HTML html;

  BrightnessChangeListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void delayDo(int value, View view)
  {
    ReaderConfig.getInstance().getThemeSettings().setBrightness(value / 100.0F);
    ReaderConfig.getInstance().getThemeSettings().setUseSystemBrightness(false);
    this.html.applyBrightness();
  }
}
