package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

/**
 * On hands the window back to the system brightness, off applies the reader's own value.
 */
final class SystemBrightnessListener implements CompoundButton_EX.OnSwitchListener
{
  final Activity_BookBrowser_HTML html;

  SystemBrightnessListener(Activity_BookBrowser_HTML html)
  {
    this.html = html;
  }

  @Override
  public void onSwitchedListener(boolean switchOn, View view)
  {
    ReaderConfig.getInstance().getThemeSettings().setUseSystemBrightness(switchOn);
    if (switchOn)
      Activity_BookBrowser_HTML.applySystemBrightness(this.html);
    else
      this.html.applyBrightness();
  }
}
