package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

/**
 * The layout theme stored in one preferences file, as the layout gallery shows it.
 */
public final class InfoThemeConfig
{
  public String themeName;

  private InfoThemeConfig()
  {
  }

  public static final InfoThemeConfig load(String sharedPreferencesName)
  {
    InfoThemeConfig config = new InfoThemeConfig();
    SharedPreferences sp = AppContext.getContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    String temp = sp.getString("LayoutName", "@string/custom");
    config.themeName = AppContext.resolveString(temp, temp);
    return config;
  }
}
