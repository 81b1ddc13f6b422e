/*
 * Process-wide singleton that collects the theme catalogues and the two settings stores.
 * Construction lists the settings directory through ThemeFileFilter, which fills three lists. Each
 * list is sorted and copied into an insertion-ordered map keyed by theme key. The
 * ThemeSettingsStore and GeneralSettings are then loaded. backupSettings zips three settings XML
 * files into one archive.
 */
package com.torbedor.iReader.read.theme;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReaderConfig
{
  
  private ReaderConfig()
  {
    // LinkedHashMap keeps the order that loadThemes sorts into, so callers iterate the themes in
    // that order.
    dayThemes = new LinkedHashMap();
    styleThemes = new LinkedHashMap();
    layoutThemes = new LinkedHashMap();
    // init runs inside the constructor, so the first getInstance call does the directory scan and
    // the preference loads.
    init();
  }
  
  public static ReaderConfig getInstance()
  {
    if (instance == null)
      instance = new ReaderConfig();
    return instance;
  }
  
  private static ReaderConfig instance;
  private GeneralSettings generalSettings;
  private ThemeSettingsStore themeSettings;
  /**
   * Each map is keyed by ThemeInfo.key and holds the ThemeInfo itself.
   */
  private Map dayThemes;
  private Map styleThemes;
  private Map layoutThemes;
  
  private void loadThemes()
  {
    ArrayList dayThemeList = new ArrayList();
    ArrayList styleThemeList = new ArrayList();
    ArrayList layoutThemeList = new ArrayList();
    
    (new File(PathUtil.getSettingsDir())).list(new ThemeFileFilter(this, dayThemeList, styleThemeList, layoutThemeList));
    // Sorting uses ThemeInfo's natural ordering. When two entries share a key, the later one
    // replaces the value but keeps the first one's position in the map.
    Collections.sort(dayThemeList);
    int daySize = dayThemeList.size();
    for (int i=0; i<daySize; i++) {
      ThemeInfo theme = (ThemeInfo) dayThemeList.get(i);
      if( theme != null) {
        dayThemes.put(theme.key, theme);
      }
    }
    
    Collections.sort(styleThemeList);
    int styleSize = styleThemeList.size();
    for (int i=0; i<styleSize; i++) {
      ThemeInfo theme = (ThemeInfo) styleThemeList.get(i);
      if( theme != null) {
        styleThemes.put(theme.key, theme);
      }
    }
    
    Collections.sort(layoutThemeList);
    int layoutSize = layoutThemeList.size();
    for (int i=0; i<layoutSize; i++) {
      ThemeInfo theme = (ThemeInfo) layoutThemeList.get(i);
      if( theme != null) {
        layoutThemes.put(theme.key, theme);
      }
    }
  }
  
  /**
   * Each path is the settings directory joined directly to a file name, with no separator added.
   * Any exception from zipping turns into a false result.
   */
  public static boolean backupSettings(String name)
  {
    List list = new ArrayList();
    list.add((new StringBuilder()).append(PathUtil.getSettingsDir()).append("ReadSetting.xml").toString());
    list.add((new StringBuilder()).append(PathUtil.getSettingsDir()).append("theme_user.xml").toString());
    list.add((new StringBuilder()).append(PathUtil.getSettingsDir()).append("GeneralSetting.xml").toString());
    boolean result = false;
    try {
      ZipUtils.zipFiles(list, name);
      result = true;
    } catch (Exception e) {
      // failure is reported through the return value
    }
    return result;
  }
  
  public final GeneralSettings getGeneralSettings()
  {
    // Normally already set by init. This covers a null field by loading again.
    if (generalSettings == null)
      generalSettings = GeneralSettings.load();
    return generalSettings;
  }
  
  public final void init()
  {
    loadThemes();
    themeSettings = ThemeSettingsStore.getInstance();
    themeSettings.load();
    generalSettings = GeneralSettings.load();
    // If any one catalogue is empty, all three are cleared and scanned once more. Any map may
    // still be empty afterwards, because there is no further retry.
    if (dayThemes.size() == 0 ||
        styleThemes.size() == 0 ||
        layoutThemes.size() == 0) {
      dayThemes.clear();
      styleThemes.clear();
      layoutThemes.clear();
      loadThemes();
    }
  }
  
  public final ThemeSettingsStore getThemeSettings()
  {
    if (themeSettings == null)
      themeSettings = ThemeSettingsStore.getInstance();
    return themeSettings;
  }
  
  /**
   * Returns the live map, so changes made by callers affect the shared instance.
   */
  public final Map getDayThemes()
  {
    return dayThemes;
  }
  
  public final Map getStyleThemes()
  {
    return styleThemes;
  }
  
  public final Map getLayoutThemes()
  {
    return layoutThemes;
  }
}
