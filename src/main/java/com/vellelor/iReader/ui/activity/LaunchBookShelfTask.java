package com.vellelor.iReader.ui.activity;

final class LaunchBookShelfTask implements Runnable
{
  final WelcomeActivity activity;

  LaunchBookShelfTask(WelcomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Finishing after the start removes the welcome screen from the back stack.
    activity.startActivity(this.activity.launchIntent);
    this.activity.finish();
  }
}
