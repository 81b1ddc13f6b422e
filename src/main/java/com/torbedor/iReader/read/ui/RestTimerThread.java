package com.torbedor.iReader.read.ui;

/**
 * Counts the reminder's bar from 100 down to 0, one step every STEP_MS, until the user confirms.
 */
final class RestTimerThread extends Thread
{
  static final long STEP_MS = 100L;
  final Activity_RestMinder owner;

  RestTimerThread(Activity_RestMinder owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    for (int progress = 100; progress >= 0 && !this.owner.reminded; progress--)
    {
      this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, progress, 0));
      try
      {
        Thread.sleep(STEP_MS);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }
}
