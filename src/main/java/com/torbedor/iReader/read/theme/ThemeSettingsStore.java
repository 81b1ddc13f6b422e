package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Core.ReaderConfig;
import com.torbedor.iReader.util.CommonUtils;

/**
 * The reader's own settings, kept in the "ReadSetting" preferences file. Every setter stores the
 * field and its pref. getConfig gives the live layout config built from the chosen background,
 * style and layout themes.
 */
public final class ThemeSettingsStore
{
  private static ThemeSettingsStore instance;
  private ReaderConfig config;

  public String dayTheme;
  public String styleTheme;
  public String layoutTheme;
  public String fontName;
  public final ThemeColors colors = new ThemeColors();

  public boolean showBatteryText;
  public boolean drawPageSnapshot;
  public boolean dualColumn;
  public boolean showOverlay;
  public boolean fullScreen;
  public boolean showState;
  public boolean soundKey;
  public boolean fullscreenNextPage;
  public boolean topInfoBar;
  public boolean bottomInfoBar;
  public boolean battery;
  public boolean firstLine;
  public boolean bookCover;
  public boolean bookSide;
  public boolean flipSaveLine;
  public boolean page3d;
  public boolean useSystemBrightness;
  public boolean zoomEnabled;
  public boolean lineSpacingEnabled;
  public boolean underline;
  public boolean autoFit;

  public int turnMode;
  public int pageMode;
  public int autoScrollEffect;
  public int pageTurnEffect;
  public int lightValue;
  public int sleepValue;
  public int downCacheNum;
  public int uiColor;
  public int titleBarColor;
  public int bgColor;
  public int textColor;
  public int textBold;
  public int textItalic;
  public int font;
  public int fontSize;
  public int bookCoverFlag;
  public int pageAnimation;
  public int alignMode;
  public int lineSpacing;
  public int marginLevel;
  public float brightness;
  public float defaultSpacing;

  public static final class ThemeColors
  {
    public int fontColor;
    public int bgColor;
  }

  /**
   * The user theme's file is made on first use, so every theme gallery lists at least it.
   */
  private ThemeSettingsStore()
  {
    SharedPreferences user = AppContext.getContext().getSharedPreferences("theme_user", Context.MODE_PRIVATE);
    if (!user.contains("DayThemeName"))
      user.edit().putString("DayThemeName", "@string/custom").commit();
    load();
  }

  private static SharedPreferences prefs()
  {
    return AppContext.getContext().getSharedPreferences("ReadSetting", Context.MODE_PRIVATE);
  }

  public static ThemeSettingsStore getInstance()
  {
    if (instance == null)
      instance = new ThemeSettingsStore();
    return instance;
  }

  final void load()
  {
    SharedPreferences prefs = prefs();
    dayTheme = prefs.getString("DayTheme", "theme_user");
    styleTheme = prefs.getString("StyleTheme", "theme_user");
    layoutTheme = prefs.getString("LayoutTheme", "theme_user");
    fontName = prefs.getString("FontName", "");
    showBatteryText = prefs.getBoolean("Battery", false);
    drawPageSnapshot = prefs.getBoolean("DrawPageSnapshot", false);
    dualColumn = prefs.getBoolean("DualColumn", false);
    showOverlay = prefs.getBoolean("ShowOverlay", true);
    fullScreen = prefs.getBoolean("FullScreen", false);
    showState = prefs.getBoolean("ShowState", true);
    soundKey = prefs.getBoolean("SoundKey", true);
    fullscreenNextPage = prefs.getBoolean("FullscreenNextPage", false);
    topInfoBar = prefs.getBoolean("TopInfoBar", true);
    bottomInfoBar = prefs.getBoolean("BottomInfoBar", true);
    battery = prefs.getBoolean("Battery", false);
    firstLine = prefs.getBoolean("FirstLine", true);
    bookCover = prefs.getBoolean("BookCover", true);
    bookSide = prefs.getBoolean("BookSide", false);
    flipSaveLine = prefs.getBoolean("FlipSaveLine", false);
    page3d = prefs.getBoolean("Page3d", false);
    useSystemBrightness = prefs.getBoolean("UseSystemBrightness", true);
    zoomEnabled = prefs.getBoolean("ZoomEnabled", true);
    lineSpacingEnabled = prefs.getBoolean("LineSpacingEnabled", true);
    underline = prefs.getBoolean("Underline", false);
    autoFit = prefs.getBoolean("AutoFit", true);
    turnMode = prefs.getInt("TurnMode", 0);
    pageMode = prefs.getInt("PageMode", 0);
    autoScrollEffect = prefs.getInt("AutoScrollEffect", 0);
    pageTurnEffect = prefs.getInt("PageTurnEffect", 0);
    lightValue = prefs.getInt("LightValue", 0);
    sleepValue = prefs.getInt("SleepValue", 0);
    downCacheNum = prefs.getInt("DownCacheNum", 1);
    uiColor = prefs.getInt("UiColor", 0);
    titleBarColor = prefs.getInt("TitleBarColor", 0);
    textBold = prefs.getInt("TextBold", 0);
    textItalic = prefs.getInt("TextItalic", 0);
    font = prefs.getInt("Font", 0);
    fontSize = prefs.getInt("FontSize", 24);
    bookCoverFlag = prefs.getInt("BookCoverFlag", 0);
    pageAnimation = prefs.getInt("PageAnimation", 0);
    alignMode = prefs.getInt("AlignMode", 0);
    lineSpacing = prefs.getInt("LineSpacing", 0);
    marginLevel = prefs.getInt("MarginLevel", 0);
    brightness = prefs.getFloat("Brightness", 0.5F);
    defaultSpacing = prefs.getFloat("DefaultSpacing", 0.0F);
    DayThemeConfig day = DayThemeConfig.load(dayTheme);
    colors.fontColor = textColor = day.dayFontColor;
    colors.bgColor = bgColor = day.dayBgColor;
    config = null;
  }

  private void putBoolean(String key, boolean value)
  {
    prefs().edit().putBoolean(key, value).commit();
  }

  private void putInt(String key, int value)
  {
    prefs().edit().putInt(key, value).commit();
  }

  private void putFloat(String key, float value)
  {
    prefs().edit().putFloat(key, value).commit();
  }

  private void putString(String key, String value)
  {
    prefs().edit().putString(key, value).commit();
  }

  /**
   * Built once from the stored themes and size; the setters below edit it in place.
   */
  public final ReaderConfig getConfig()
  {
    if (config == null)
    {
      config = new ReaderConfig();
      config.setTextSize(fontSize);
      config.setBold(textBold != 0);
      config.setUnderline(underline);
      config.setLineSpacingEnabled(lineSpacingEnabled);
      config.setAutoFit(autoFit);
      applyBgTheme(dayTheme, config);
      applyFontTheme(styleTheme, config);
      applyLayoutTheme(layoutTheme, config);
    }
    return config;
  }

  private void applyBgTheme(String name, ReaderConfig cfg)
  {
    DayThemeConfig day = DayThemeConfig.load(name);
    cfg.setBackgroundColor(day.dayBgColor);
    cfg.setTextColor(day.dayFontColor);
    cfg.setBgImageUsed(day.dayUseBgImg);
    cfg.setBgImagePath(day.dayUseBgImg ? day.dayBgImgPath : null);
    colors.fontColor = textColor = day.dayFontColor;
    colors.bgColor = bgColor = day.dayBgColor;
  }

  private void applyFontTheme(String name, ReaderConfig cfg)
  {
    SharedPreferences sp = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    String family = sp.getString("FontFamily", null);
    cfg.setFontFamily(family);
    fontName = family == null ? "" : sp.getString("FontName", family);
  }

  private void applyLayoutTheme(String name, ReaderConfig cfg)
  {
    SharedPreferences sp = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    ReaderConfig defaults = new ReaderConfig();
    cfg.setParagraphSpacing(sp.getFloat("LineSpace", defaults.getParagraphSpacing()));
    cfg.setLineSpacing(sp.getFloat("SectSpace", defaults.getLineSpacing()));
    cfg.setMarginLeft(CommonUtils.dpToPx(AppContext.getContext(), sp.getFloat("PaddingLOne", 0.0F)));
    cfg.setMarginRight(CommonUtils.dpToPx(AppContext.getContext(), sp.getFloat("PaddingROne", 0.0F)));
    cfg.setMarginTop(CommonUtils.dpToPx(AppContext.getContext(), sp.getFloat("PaddingTOne", 0.0F)));
    cfg.setMarginBottom(CommonUtils.dpToPx(AppContext.getContext(), sp.getFloat("PaddingBOne", 0.0F)));
  }

  public final void applyTextSize(int size, ReaderConfig cfg)
  {
    fontSize = size;
    cfg.setTextSize(size);
    putInt("FontSize", size);
  }

  public final void setFontTheme(String name, ReaderConfig cfg)
  {
    styleTheme = name;
    applyFontTheme(name, cfg);
    putString("StyleTheme", name);
    putString("FontName", fontName);
  }

  public final void setBgTheme(String name, ReaderConfig cfg)
  {
    dayTheme = name;
    applyBgTheme(name, cfg);
    putString("DayTheme", name);
  }

  public final void setLayoutTheme(String name, ReaderConfig cfg)
  {
    layoutTheme = name;
    applyLayoutTheme(name, cfg);
    putString("LayoutTheme", name);
  }

  /**
   * A null image turns the background image off; the colour of the theme shows instead.
   */
  public final void setBgImage(String image, ReaderConfig cfg)
  {
    cfg.setBgImageUsed(image != null);
    cfg.setBgImagePath(image);
    putString("BgImage", image);
  }

  public final void setLineSpacingEnabled(boolean option)
  {
    lineSpacingEnabled = option;
    putBoolean("LineSpacingEnabled", option);
  }

  public final void setBold(boolean option)
  {
    textBold = option ? 1 : 0;
    putInt("TextBold", textBold);
  }

  public final void setUnderline(boolean option)
  {
    underline = option;
    putBoolean("Underline", option);
  }

  public final void setFlagAnd(boolean flag)
  {
    autoFit = autoFit & flag;
    putBoolean("AutoFit", autoFit);
  }

  public final void setDefaultSpacing(float value)
  {
    defaultSpacing = value;
    putFloat("DefaultSpacing", value);
  }

  public final void setDefaultStyle(ThemeStyle style)
  {
    alignMode = style == null ? 0 : style.ordinal();
    putInt("AlignMode", alignMode);
  }

  public final void setDefaultFlag(boolean flag)
  {
    setBold(flag);
  }

  public final void setDefaultOption(boolean option)
  {
    textItalic = option ? 1 : 0;
    putInt("TextItalic", textItalic);
  }

  public final void setDefaultToggle(boolean toggle)
  {
    bookCoverFlag = toggle ? 1 : 0;
    putInt("BookCoverFlag", bookCoverFlag);
  }

  public final void setDefaultIndex(int index)
  {
    font = index;
    putInt("Font", index);
  }

  public final void setDefaultLevel(int level)
  {
    marginLevel = level;
    putInt("MarginLevel", level);
  }

  public final void setDefaultMode(int mode)
  {
    pageAnimation = mode;
    putInt("PageAnimation", mode);
  }

  public final void setDefaultWeight(int weight)
  {
    lineSpacing = weight;
    putInt("LineSpacing", weight);
  }

  public final void setDownCacheNum(int num)
  {
    downCacheNum = num;
    putInt("DownCacheNum", num);
  }

  public final void setBrightness(float value)
  {
    brightness = value;
    putFloat("Brightness", value);
  }

  public final void setUseSystemBrightness(boolean use)
  {
    useSystemBrightness = use;
    putBoolean("UseSystemBrightness", use);
  }

  public final void setPageFlipping(boolean enabled)
  {
    fullScreen = enabled;
    putBoolean("FullScreen", enabled);
  }

  public final void setPageMode(int mode)
  {
    pageMode = mode;
    putInt("PageMode", mode);
  }

  public final void setBookCover(boolean on)
  {
    bookCover = on;
    putBoolean("BookCover", on);
  }

  public final void setFlipSaveLine(boolean on)
  {
    flipSaveLine = on;
    putBoolean("FlipSaveLine", on);
  }

  public final void setBattery(boolean on)
  {
    showBatteryText = battery = on;
    putBoolean("Battery", on);
  }

  public final void setFullscreenNextPage(boolean on)
  {
    fullscreenNextPage = on;
    putBoolean("FullscreenNextPage", on);
  }

  public final void setPage3d(boolean on)
  {
    page3d = on;
    putBoolean("Page3d", on);
  }

  public final void setShowState(boolean on)
  {
    showState = on;
    putBoolean("ShowState", on);
  }

  public final void setSoundKey(boolean on)
  {
    soundKey = on;
    putBoolean("SoundKey", on);
  }

  public final void setFirstLine(boolean on)
  {
    firstLine = on;
    putBoolean("FirstLine", on);
  }

  public final void setBookSide(boolean on)
  {
    bookSide = on;
    putBoolean("BookSide", on);
  }

  public final void setTopInfoBar(boolean on)
  {
    topInfoBar = on;
    putBoolean("TopInfoBar", on);
  }

  public final void setBottomInfoBar(boolean on)
  {
    bottomInfoBar = on;
    putBoolean("BottomInfoBar", on);
  }

  public final void setAutoScrollEffect(int effect)
  {
    autoScrollEffect = effect;
    putInt("AutoScrollEffect", effect);
  }

  public final void setPageTurnEffect(int effect)
  {
    pageTurnEffect = effect;
    putInt("PageTurnEffect", effect);
  }

  /**
   * Minutes before the screen goes off while reading; 0 leaves the system setting.
   */
  public final void setLightValue(int minutes)
  {
    lightValue = minutes;
    putInt("LightValue", minutes);
  }

  /**
   * Minutes between rest reminders; 0 turns the reminder off.
   */
  public final void setSleepValue(int minutes)
  {
    sleepValue = minutes;
    putInt("SleepValue", minutes);
  }

  /**
   * Clears the stored file and the user theme's colours, margins and spacing, keeping its name,
   * and reads the defaults back; the live config is rebuilt on next use.
   */
  public final void restoreDefaults()
  {
    prefs().edit().clear().commit();
    AppContext.getContext().getSharedPreferences("theme_user", Context.MODE_PRIVATE).edit().clear().putString("DayThemeName", "@string/custom").commit();
    config = null;
    load();
  }
}
