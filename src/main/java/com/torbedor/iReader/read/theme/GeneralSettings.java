/*
 * Holds app-wide options from the "GeneralSetting" SharedPreferences file in public fields. load
 * creates an instance and reads each key with a fallback value. Setters elsewhere change a field
 * and then write its key through the package-visible prefs handle, so the field and the stored
 * value only match when a caller updates both. restoreDefaults wipes the file and reloads it,
 * which puts every field back to the fallbacks that load uses.
 */
package com.torbedor.iReader.read.theme;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.util.CommonUtils;

public final class GeneralSettings
{
  public String backupPath;
  public String lastBrowseDir;
  public int recentListSortType;
  public int recentListFilterType;
  public int fileBrowserSortType;
  public int fileBrowserFilterType;
  public int screenOrientation;
  public boolean drawRenderArea;
  public boolean drawMarginArea;
  public boolean drawSectArea;
  public boolean drawLineArea;
  public boolean disableAnimation;
  public boolean disableShelfCover;
  public boolean disableCoverFlow;
  public String readerTheme;
  /**
   * Package-visible so that ReaderSettings' static setters write to the same file whose values
   * these fields mirror.
   */
  SharedPreferences prefs;

  /**
   * Private, so instances come only from load. Mode 0 is Context.MODE_PRIVATE.
   */
  private GeneralSettings()
  { 
    prefs = AppContext.getContext().getSharedPreferences("GeneralSetting", 0);
  }

  /**
   * Changes the field and persists it at once, so a later load returns the same theme.
   */
  public final void setReaderTheme(String theme)
  {
    readerTheme = theme;
    CommonUtils.putStringPref(prefs, "ReaderTheme", readerTheme);
  }

  public static final GeneralSettings load()
  {
    GeneralSettings settings = new GeneralSettings();
    // A second handle to the same named file. Reads go through it while writes use settings.prefs.
    SharedPreferences prefs = AppContext.getContext().getSharedPreferences("GeneralSetting", 0);
    settings.recentListSortType = CommonUtils.getIntCompat(prefs, "RecentListSortType", 0);
    settings.recentListFilterType = CommonUtils.getIntCompat(prefs, "RecentListFilterType", 0);
    settings.fileBrowserSortType = CommonUtils.getIntCompat(prefs, "FileBrowserSortType", 0);

    // The fallbacks in this method are the values restoreDefaults produces after the file is
    // cleared.
    settings.fileBrowserFilterType = CommonUtils.getIntCompat(prefs, "FileBrowserFilterType", 8);
    settings.screenOrientation = CommonUtils.getIntCompat(prefs, "ScreenOrientation", 2);
    settings.backupPath = CommonUtils.getStringPref(prefs, "BackupPath", Device.getDefaultPath());
    settings.lastBrowseDir = CommonUtils.getStringPref(prefs, "LastBrowseDir", "/");
    settings.drawRenderArea = prefs.getBoolean("EnableDrawRenderArea", false);
    settings.drawMarginArea = prefs.getBoolean("EnableDrawMarginArea", false);
    settings.drawSectArea = prefs.getBoolean("EnableDrawSectArea", false);
    settings.drawLineArea = prefs.getBoolean("EnableDrawLineArea", false);
    settings.disableAnimation = prefs.getBoolean("DisableAntimation", true);
    settings.disableShelfCover = prefs.getBoolean("DisableShelfCover", false);
    settings.disableCoverFlow = prefs.getBoolean("DisableCoverFlow", false);
    settings.readerTheme = CommonUtils.getStringPref(prefs, "ReaderTheme", "系统默认");
    return settings;
  }

  /**
   * Clears the stored file and takes the default values back into this object.
   */
  public final void restoreDefaults()
  {
    // Clearing must come before load: with no keys left, each getter returns its fallback.
    // Reversing the order would copy the old stored values back. Any field added to load also
    // needs a line below.
    clearPrefs();
    GeneralSettings defaults = load();
    recentListSortType = defaults.recentListSortType;
    recentListFilterType = defaults.recentListFilterType;
    fileBrowserSortType = defaults.fileBrowserSortType;
    fileBrowserFilterType = defaults.fileBrowserFilterType;
    screenOrientation = defaults.screenOrientation;
    backupPath = defaults.backupPath;
    lastBrowseDir = defaults.lastBrowseDir;
    drawRenderArea = defaults.drawRenderArea;
    drawMarginArea = defaults.drawMarginArea;
    drawSectArea = defaults.drawSectArea;
    drawLineArea = defaults.drawLineArea;
    disableAnimation = defaults.disableAnimation;
    disableShelfCover = defaults.disableShelfCover;
    disableCoverFlow = defaults.disableCoverFlow;
    readerTheme = defaults.readerTheme;
  }

  public final void clearPrefs()
  {
    // commit writes synchronously, so a load that follows at once finds the file empty.
    prefs.edit().clear().commit();
  }
}
