package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the count in the bar; at 0 the reminder closes by itself.
 */
final class RestHandler extends Handler
{
  final Activity_RestMinder owner;

  RestHandler(Activity_RestMinder owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    this.owner.progressBar.setProgress(msg.arg1);
    if (msg.arg1 <= 0 && !this.owner.isFinishing())
      this.owner.finish();
  }
}
