package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

/**
 * The style theme stored in one preferences file, as the style gallery shows it.
 */
public final class FontThemeConfig
{
  public String themeName;

  private FontThemeConfig()
  {
  }

  public static final FontThemeConfig load(String sharedPreferencesName)
  {
    FontThemeConfig config = new FontThemeConfig();
    SharedPreferences sp = AppContext.getContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    String temp = sp.getString("StyleName", "@string/custom");
    config.themeName = AppContext.resolveString(temp, temp);
    return config;
  }
}
