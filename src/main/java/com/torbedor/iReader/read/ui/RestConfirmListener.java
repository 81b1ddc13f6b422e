package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.theme.ReaderConfig;

/**
 * OK closes the reminder; with "don't remind again" checked the rest interval is set to 0.
 */
final class RestConfirmListener implements View.OnClickListener
{
  final Activity_RestMinder owner;

  RestConfirmListener(Activity_RestMinder owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    if (this.owner.remindCheckBox.isChecked())
      ReaderConfig.getInstance().getThemeSettings().setSleepValue(0);
    this.owner.reminded = true;
    this.owner.finish();
  }
}
