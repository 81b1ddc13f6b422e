/*
 * Reads one day theme's appearance settings from a named SharedPreferences file into an object of
 * public fields: theme name, thumbnail, text and background colors, background-image flag and
 * path, font, and footer colors and font. Missing keys fall back to defaults. A custom theme whose
 * background image file is gone or empty is switched to use no image.
 */
package com.torbedor.iReader.read.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

import java.io.File;

public final class DayThemeConfig {
	
	/** 背景主题的名称 */
	public String dayThemeName;
	
	/** 背景缩略图的路径 */
	public String dayThumb;

	/** 文本颜色 */
	public int dayFontColor;

	/** 背景颜色 */
	public int dayBgColor;

	/** 是否使用背景图片 */
	public boolean dayUseBgImg;

	/** 背景图片的路径 */
	public String dayBgImgPath;
	
	/** 字体的路径 */
	public String dayFontFamily;
	
	/**底部标题的颜色*/
	public int dayInfoFontColor;
	/**底部的背景的颜色*/
	public int dayInfoBgColor;
	/**底部标题的字体*/
	public String dayInfoFontFamily;

	/**
	 * Instances come only from load.
	 */
	private DayThemeConfig() {
	}

	public static final DayThemeConfig load(String sharedPreferencesName) {
		DayThemeConfig config = new DayThemeConfig();
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(
				sharedPreferencesName, Context.MODE_PRIVATE);

		String temp = sp.getString("DayThemeName",
				"@string/custom");
		// The default is the reference @string/custom, passed to AppContext.resolveString together
		// with the raw value as its second argument.
		config.dayThemeName = AppContext.resolveString(temp, temp);
		
		temp = sp.getString("DayThumb", null);
		config.dayThumb = temp;
		
		config.dayFontColor = sp.getInt("DayFontColor", 0xff000000);

		config.dayBgColor = sp.getInt("DayBgColor", 0xfffffafa);

		config.dayUseBgImg = sp.getBoolean("DayUseBgImg", false);

		temp = sp.getString("DayBgImgPath", null);
		config.dayBgImgPath = temp;
		
		temp = sp.getString("DayFontFamily", null);
		config.dayFontFamily = temp;
		
		config.dayInfoFontColor = sp.getInt("DayInfoFontColor", 0xff000000);
		
		// The default 0 is fully transparent in ARGB.
		config.dayInfoBgColor = sp.getInt("DayInfoBgColor", 0);
		
		temp = sp.getString("DayInfoFontFamily", null);
		config.dayInfoFontFamily = temp;

		// 自定义模式如果使用了背景图片，但是该图片已经被删除了，就不使用图片
		if (config.dayUseBgImg) {
			// Only the custom theme is checked; other themes keep their image flag even if the
			// file is missing.
			if (config.dayThemeName.equals(AppContext.getString(R.string.custom))) {
				File file = new File(config.dayBgImgPath);
				if (!file.exists() || file.length() <= 0) {
					config.dayUseBgImg = false;
					config.dayBgImgPath = null;
				}
			}
		}
		return config;
	}

}
