/*
 * Entry point for changing reading options. Static methods work on the ReaderConfig singleton in
 * this package. General options set a field on GeneralSettings and persist it through that
 * object's prefs, and theme defaults are forwarded to ThemeSettingsStore. Instance methods edit a
 * render config: either the PageLoader's, or the theme store's when built with no arguments. Many
 * of them also write to the "theme_user" preferences. After a change, notifyChanged resets the
 * page loader and tells the book callback, so pages are laid out again.
 */
package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.util.CommonUtils;

public final class ReaderSettings
{
  /**
   * Named in full because the simple name ReaderConfig here means the singleton in this package.
   */
  private com.torbedor.iReader.read.Core.ReaderConfig settings_;
  private BookCallback callback_;
  private PageLoader host_;
  private SharedPreferences prefs_;
  
  
  /**
   * Bound to a live page loader: edits reach the config it renders with, and notifyChanged
   * triggers a relayout.
   */
  public ReaderSettings(BookCallback cb, PageLoader pl)
  {
    callback_ = cb;
    host_ = pl;
    settings_ = pl.getSettings();
    // "theme_user" is the same name ThemeFileFilter lists as the custom theme and backupSettings
    // archives as theme_user.xml.
    prefs_ = AppContext.getContext().getSharedPreferences("theme_user", Context.MODE_PRIVATE);
  }
  
  /**
   * With no host or callback, notifyChanged does nothing. Edits then go only to the theme store's
   * config and its preferences.
   */
  public ReaderSettings()
  {
    settings_ = ReaderConfig.getInstance().getThemeSettings().getConfig();
    prefs_ = AppContext.getContext().getSharedPreferences("theme_user", Context.MODE_PRIVATE);
  }
  
  private void notifyChanged(boolean force)
  {
    // Both must be set, otherwise the call is skipped. The host is reset before the callback is
    // told whether the change forces a refresh.
    if ((host_ != null) && (callback_ != null))
    {
      host_.reset();
      callback_.onChanged(force);
    }
  }
  
  public static void setDefaultSpacing(float value)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultSpacing(value);
  }
  
  public static void setDefaultStyle(ThemeStyle style)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultStyle(style);
  }
  
  public static void setDefaultFlag(boolean flag)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultFlag(flag);
  }
  
  public static void setDefaultOption(boolean option)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultOption(option);
  }
  
  public static void setDefaultToggle(boolean toggle)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultToggle(toggle);
  }
  
  public static void setDefaultIndex(int index)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultIndex(index);
  }
  
  /**
   * Progress is forwarded to the store's setDefaultLevel.
   */
  public static void setDefaultProgress(int progress)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultLevel(progress);
  }
  
  public static void setDefaultMode(int mode)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultMode(mode);
  }
  
  public static void setAnimationDisabled(boolean disabled)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.disableAnimation = disabled;
    // The key matches the one GeneralSettings.load reads, so the value survives a reload.
    CommonUtils.putBooleanPref(gs.prefs, "DisableAntimation", disabled);
  }
  
  public static void setDefaultWeight(int weight)
  {
    ReaderConfig.getInstance().getThemeSettings().setDefaultWeight(weight);
  }
  
  public static void setDrawRenderArea(boolean draw)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.drawRenderArea = draw;
    CommonUtils.putBooleanPref(gs.prefs, "EnableDrawRenderArea", draw);
  }
  
  public static void setDrawMarginArea(boolean draw)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.drawMarginArea = draw;
    CommonUtils.putBooleanPref(gs.prefs, "EnableDrawMarginArea", draw);
  }
  
  public static void setDrawSectArea(boolean draw)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.drawSectArea = draw;
    CommonUtils.putBooleanPref(gs.prefs, "EnableDrawSectArea", draw);
  }
  
  public static void setDrawLineArea(boolean draw)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.drawLineArea = draw;
    CommonUtils.putBooleanPref(gs.prefs, "EnableDrawLineArea", draw);
  }
  
  /**
   * Kept in GeneralSettings.screenOrientation, which the readers' setRequestedOrientation reads:
   * 0 gives portrait, 1 landscape.
   */
  public static void saveOrientation(int orientation)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.screenOrientation = orientation;
    CommonUtils.putIntPref(gs.prefs, "ScreenOrientation", orientation);
  }
  
  public static void setShowState(boolean show)
  {
    ReaderConfig.getInstance().getThemeSettings().setShowState(show);
  }
  
  public static void setSoundKey(boolean on)
  {
    ReaderConfig.getInstance().getThemeSettings().setSoundKey(on);
  }
  
  public final void setFirstLine(boolean on)
  {
    ReaderConfig.getInstance().getThemeSettings().setFirstLine(on);
    notifyChanged(true);
  }
  
  public final void setBookSide(boolean on)
  {
    ReaderConfig.getInstance().getThemeSettings().setBookSide(on);
    notifyChanged(true);
  }
  
  public final void setTopInfoBar(boolean on)
  {
    ReaderConfig.getInstance().getThemeSettings().setTopInfoBar(on);
    notifyChanged(true);
  }
  
  public final void setBottomInfoBar(boolean on)
  {
    ReaderConfig.getInstance().getThemeSettings().setBottomInfoBar(on);
    notifyChanged(true);
  }
  
  public static void setRecentListSortType(int sort)
  {
    GeneralSettings gs = ReaderConfig.getInstance().getGeneralSettings();
    gs.recentListSortType = sort;
    CommonUtils.putIntPref(gs.prefs, "RecentListSortType", sort);
  }
  
  /**
   * Turns off the background image before setting the colour. The colour is also mirrored in the
   * theme store's colors. The notification is not forced here, unlike the font colour change. The
   * stored image flag is cleared so that a reload also shows the colour.
   */
  public final void setBgColor(int color)
  {
    com.torbedor.iReader.read.Core.ReaderConfig settings = settings_;
    settings.setBgImageUsed(false);
    settings.setBackgroundColor(color);
    ReaderConfig.getInstance().getThemeSettings().colors.bgColor = color;
    notifyChanged(false);
    CommonUtils.putIntPref(prefs_, "DayBgColor", color);
    CommonUtils.putBooleanPref(prefs_, "DayUseBgImg", false);
  }
  
  public final void setFontColor(int color)
  {
    com.torbedor.iReader.read.Core.ReaderConfig settings = settings_;
    settings.setTextColor(color);
    ReaderConfig.getInstance().getThemeSettings().colors.fontColor = color;
    notifyChanged(true);
    CommonUtils.putIntPref(prefs_, "DayFontColor", color);
  }
  
  /**
   * A null path means no image: the used flag is false both in the config and in storage.
   */
  public final void setBgImagePath(String path)
  {
    settings_.setBgImageUsed(path != null);
    settings_.setBgImagePath(path);
    notifyChanged(false);
    CommonUtils.putStringPref(prefs_, "DayBgImgPath", path);
    CommonUtils.putBooleanPref(prefs_, "DayUseBgImg", path != null);
  }
  
  public final void setFontSize(int size)
  {
    // The theme store applies the size to settings_. This method does not write a preference
    // itself.
    ReaderConfig.getInstance().getThemeSettings().applyTextSize(size, settings_);
    notifyChanged(true);
  }
  
  /**
   * The same pixel value is used for both sides. It is stored in dp through pxToDp, so the saved
   * value is given in density-independent units.
   */
  public final void setPadding(int padding)
  {
    settings_.setMarginLeft(padding);
    settings_.setMarginRight(padding);
    notifyChanged(true);
    CommonUtils.putFloatPref(prefs_, "PaddingLOne", CommonUtils.pxToDp(AppContext.getContext(), padding));
    CommonUtils.putFloatPref(prefs_, "PaddingROne", CommonUtils.pxToDp(AppContext.getContext(), padding));
  }
  
  public final void setPaddingVertical(int padding)
  {
    settings_.setMarginTop(padding);
    settings_.setMarginBottom(padding);
    notifyChanged(true);
    CommonUtils.putFloatPref(prefs_, "PaddingTOne", CommonUtils.pxToDp(AppContext.getContext(), padding));
    CommonUtils.putFloatPref(prefs_, "PaddingBOne", CommonUtils.pxToDp(AppContext.getContext(), padding));
  }
  
  /**
   * The value goes to the config's line-spacing setter but is stored under "SectSpace". Keep this
   * pairing when changing either side.
   */
  public final void setSectSpace(float sectGap)
  {
    settings_.setLineSpacing(sectGap);
    notifyChanged(true);
    CommonUtils.putFloatPref(prefs_, "SectSpace", sectGap);
  }
  
  /**
   * The value goes to paragraph spacing and is stored under "LineSpace".
   */
  public final void setLineSpace(float lineSpace)
  {
    settings_.setParagraphSpacing(lineSpace);
    notifyChanged(true);
    CommonUtils.putFloatPref(prefs_, "LineSpace", lineSpace);
  }
  
  public final void setFontTheme(String name)
  {
    ReaderConfig.getInstance().getThemeSettings().setFontTheme(name, settings_);
    notifyChanged(true);
  }
  
  public final void setBgTheme(String name)
  {
    ReaderConfig.getInstance().getThemeSettings().setBgTheme(name, settings_);
    notifyChanged(true);
  }
  
  public final void setLayoutTheme(String name)
  {
    ReaderConfig.getInstance().getThemeSettings().setLayoutTheme(name, settings_);
    notifyChanged(true);
  }
  
  /**
   * This method and the three after it change the config and the store but do not call
   * notifyChanged, so no relayout starts here.
   */
  public final void setLineSpacingEnabled(boolean option)
  {
    settings_.setLineSpacingEnabled(option);
    ReaderConfig.getInstance().getThemeSettings().setLineSpacingEnabled(option);
  }
  
  public final void setBold(boolean option)
  {
    settings_.setBold(option);
    ReaderConfig.getInstance().getThemeSettings().setBold(option);
  }
  
  public final void setUnderline(boolean option)
  {
    settings_.setUnderline(option);
    ReaderConfig.getInstance().getThemeSettings().setUnderline(option);
  }
  
  public final void setFlagAnd(boolean flag)
  {
    // ANDing with the current value means this can only turn auto-fit off. For example, current
    // true with flag false gives false, and current false with flag true stays false.
    settings_.setAutoFit(settings_.isAutoFit() & flag);
    ReaderConfig.getInstance().getThemeSettings().setFlagAnd(flag);
  }
  
  /**
   * Relays out with the layout's current left and top padding and passes refresh through. The book
   * callback is not notified.
   */
  public final void applyBgImage(String image, boolean refresh)
  {
    ReaderConfig.getInstance().getThemeSettings().setBgImage(image, settings_);
    if (host_ != null)
    {
      host_.reset();
      host_.layout.relayout(host_.layout.getPaddingLeft(), host_.layout.getPaddingTop(), refresh);
    }
  }
  
  public final com.torbedor.iReader.read.Core.ReaderConfig getSettings()
  {
    return settings_;
  }
}
