/*
 * A FilenameFilter used only for its side effects while ReaderConfig lists the settings directory.
 * For each name starting with "theme" it adds ThemeInfo entries to the three lists it was given.
 * The file named theme_user becomes a custom entry in all three lists. Any other such file is
 * opened as SharedPreferences by its base name and adds one entry for each catalogue whose name
 * key it holds. Because accept returns false every time, the listing itself returns no names.
 */
package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

final class ThemeFileFilter implements FilenameFilter
{
  final ReaderConfig store;
  private final ArrayList dayThemeList;
  private final ArrayList styleThemeList;
  private final ArrayList layoutThemeList;
  
  ThemeFileFilter(ReaderConfig config, ArrayList dayThemes, ArrayList styleThemes, ArrayList layoutThemes)
  {
    store = config;
    dayThemeList = dayThemes;
    styleThemeList = styleThemes;
    layoutThemeList = layoutThemes;
  }
  
  // Collects theme entries into the lists; never accepts a file.
  @Override
  public final boolean accept(File file, String fileName)
  {
    if (fileName.startsWith("theme"))
    {
      // The base name is used here, as the key, and as the SharedPreferences name. The three must
      // agree for lookups to work.
      if ("theme_user".equals(FileNameUtil.getBaseName(fileName)))
      {
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.name = themeInfo.key = FileNameUtil.getBaseName(fileName);
        themeInfo.title = "@string/custom";
        themeInfo.thumb = "";
        // The weight of -1000 is the same value in every list, because a single ThemeInfo object
        // is shared by all three.
        themeInfo.weight = -1000;
        dayThemeList.add(themeInfo);
        styleThemeList.add(themeInfo);
        layoutThemeList.add(themeInfo);
      }
      else
      {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(FileNameUtil.getBaseName(fileName), Context.MODE_PRIVATE);
        // One file may add to any subset of the lists. Each entry is a separate ThemeInfo with the
        // same key, and a file with none of the three keys adds nothing.
        if (prefs.contains("DayThemeName"))
        {
          ThemeInfo themeInfo = new ThemeInfo();
          themeInfo.name = themeInfo.key = FileNameUtil.getBaseName(fileName);
          themeInfo.title = prefs.getString("DayThemeName", "@string/custom");
          themeInfo.thumb = prefs.getString("DayThumb", "");
          themeInfo.weight = prefs.getInt("ThemeWeight", 0);
          dayThemeList.add(themeInfo);
        }
        if (prefs.contains("StyleName"))
        {
          ThemeInfo themeInfo = new ThemeInfo();
          themeInfo.name = themeInfo.key = FileNameUtil.getBaseName(fileName);
          themeInfo.title = prefs.getString("StyleName", "@string/custom");
          themeInfo.thumb = prefs.getString("StyleThumb", "");
          themeInfo.weight = prefs.getInt("StyleWeight", 0);
          styleThemeList.add(themeInfo);
        }
        if (prefs.contains("LayoutName"))
        {
          ThemeInfo themeInfo = new ThemeInfo();
          themeInfo.name = themeInfo.key = FileNameUtil.getBaseName(fileName);
          themeInfo.title = prefs.getString("LayoutName", "@string/custom");
          // Layout entries get no thumb, so that field keeps ThemeInfo's default.
          themeInfo.weight = prefs.getInt("LayoutWeight", 0);
          layoutThemeList.add(themeInfo);
        }
      }
    }
    return false;
  }
}
