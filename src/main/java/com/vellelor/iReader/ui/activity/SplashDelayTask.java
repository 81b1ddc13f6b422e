package com.vellelor.iReader.ui.activity;

final class SplashDelayTask implements Runnable
{
  final WelcomeActivity activity;

  SplashDelayTask(WelcomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      // Holds the splash for 1.6 seconds; an interrupt only cuts the wait short, and enterApp
      // still runs.
      Thread.sleep(1600L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.activity.enterApp();
  }
}
