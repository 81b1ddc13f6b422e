package com.torbedor.iReader.read.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.theme.ReaderConfig;

/**
 * What the text and HTML readers share: window brightness, orientation, screen timeout, the
 * status bar and rest reminders.
 */
public abstract class ReaderActivity extends ActivityBase
{
  private int savedScreenTimeout;
  float brightness;

  final void applyBrightness()
  {
    float minBrightness = 0.03F;
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    float f2;
    if (ReaderConfig.getInstance().getThemeSettings().useSystemBrightness)
      f2 = this.brightness;
    else
      f2 = ReaderConfig.getInstance().getThemeSettings().brightness;
    // Brightness is floored at 0.03 so the screen never goes fully dark. Example: 0.01 becomes
    // 0.03.
    localLayoutParams.screenBrightness = !(f2 < 0.03F) ? f2 : minBrightness;
    localWindow.setAttributes(localLayoutParams);
  }

  private int readSystemBrightness()
  {
    int i = 0;
    ContentResolver localContentResolver = getContentResolver();
    try
    {
      // The system value is 0..255. The result stays 0 when it cannot be read.
      i = Settings.System.getInt(localContentResolver, "screen_brightness");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }

  /**
   * The 451 message: shows the rest reminder and posts the next one.
   */
  final void showRestReminder()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this, Activity_RestMinder.class);
    startActivity(localIntent);
    // Pending reminders are dropped before re-posting so only one stays queued. Minutes are
    // converted to ms: 30 gives 1,800,000.
    this.handler.removeMessages(451);
    long l = ReaderConfig.getInstance().getThemeSettings().sleepValue;
    if (l > 0L)
      this.handler.sendEmptyMessageDelayed(451, l * 60000L);
  }

  /**
   * On pause: the rest reminder stops and the user's own screen timeout comes back.
   */
  final void restoreScreenTimeout()
  {
    int minTimeout = 15000;
    this.handler.removeMessages(451);
    if (this.savedScreenTimeout != -1)
      this.savedScreenTimeout = this.savedScreenTimeout > 15000 ? this.savedScreenTimeout : minTimeout;
    Settings.System.putInt(getContentResolver(), "screen_off_timeout", this.savedScreenTimeout);
  }

  /**
   * On resume: the status bar, the rest reminder, the reader's screen timeout and brightness.
   */
  final void applyReadingWindow()
  {
    int minTimeout = 15000;
    // The system setting is 0..255, window brightness is 0..1.
    this.brightness = readSystemBrightness() / 255.0F;
    // Only one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN is set at a time.
    if (!ReaderConfig.getInstance().getThemeSettings().showState)
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    else
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
    this.handler.removeMessages(451);
    long l = ReaderConfig.getInstance().getThemeSettings().sleepValue;
    if (l > 0L)
      this.handler.sendEmptyMessageDelayed(451, l * 60000L);
    try
    {
      // The user's own timeout is kept so onPause can restore it.
      this.savedScreenTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
    }
    catch (Settings.SettingNotFoundException localSettingNotFoundException)
    {
      localSettingNotFoundException.printStackTrace();
    }
    // Reader timeout in minutes is converted to ms, with a floor of 15000. 0 leaves the system
    // setting untouched.
    int j = ReaderConfig.getInstance().getThemeSettings().lightValue * 60000;
    if (j != 0)
    {
      int k = j > 15000 ? j : minTimeout;
      Settings.System.putInt(getContentResolver(), "screen_off_timeout", k);
    }
    // An open popup keeps the status bar visible after resume.
    if (((this.menuPop != null) && (this.menuPop.isShowing())) || ((this.subPop != null) && (this.subPop.isShowing())))
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    applyBrightness();
  }

  @Override
  public void setRequestedOrientation(int paramInt)
  {
    // Configured 0 forces portrait (1) and 1 forces landscape (0). Other values keep the requested
    // orientation.
    switch (ReaderConfig.getInstance().getGeneralSettings().screenOrientation)
    {
    case 0:
      paramInt = 1;
      break;
    case 1:
      paramInt = 0;
      break;
    default:
      break;
    }
    super.setRequestedOrientation(paramInt);
  }
}
