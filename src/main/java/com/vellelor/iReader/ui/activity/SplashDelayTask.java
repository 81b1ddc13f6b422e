package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.AppContext;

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
      // Holds the splash for AppContext.splashDelay ms; an interrupt only cuts the wait short, and enterApp
      // still runs.
      Thread.sleep(AppContext.splashDelay);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.activity.enterApp();
  }
}
