/*
 * Static helpers that build RenderConfig objects for pages and previews, and that read or write
 * reader display settings. Page mode, full screen and page flipping go through ReaderConfig's
 * theme settings. Clipping comes from SettingsPrefs. The crop flag is a process-wide static field.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.PDF.ui.PageViewSize;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.read.theme.ReaderConfig;

public final class PdfRenderSettings {
	/**
	 * This field is set only through setCropEnabled; the config builders here do not read it.
	 */
	private static boolean cropEnabled;

	public static RenderConfig createClippedConfig() {
		RenderConfig config = new RenderConfig();
		byte mode;
		// The setting defaults to true, giving mode 2 with cropping off and the shared
		// PageScaleHelper scale. Only an explicit false gives mode 1 with cropping on.
		if(SettingsPrefs.getInstance().getBoolean("setting_pagecliping", true)) {
			mode = 2;
		} else {
			mode = 1;
		}

		switch(mode) {
		case 1:
			config.setMode(1);
			config.setCropEnabled(true);
			break;
		default:
			config.setMode(2);
			config.setCropEnabled(false);
			config.setScale(PageScaleHelper.getScale());
		}

		return config;
	}

	public static RenderConfig createPreviewConfig() {
		RenderConfig config = new RenderConfig();
		config.setMode(1);
		int baseHeight = 200;
		// The width is a third of the view, clamped to 152 through 300, and the height grows in
		// proportion from 200. Example: a 720-pixel view gives width 240 and height 315.
		int thirdWidth = (int)((float)PageViewSize.getWidth() / 3.0F);
		int clampedWidth;
		if(thirdWidth < 152) {
			clampedWidth = 152;
		} else {
			clampedWidth = thirdWidth;
		}

		int width = clampedWidth;
		if(clampedWidth > 300) {
			width = 300;
		}

		int height = baseHeight;
		if(width != 152) {
			float ratio = (float)width * 1.0F / 152.0F;
			height = (int)((float)baseHeight * ratio);
		}

		config.setSize(width, height);
		config.setCropEnabled(true);
		return config;
	}

	public static boolean isCropEnabled() {
		return cropEnabled;
	}

	public static boolean isFullScreen() {
		return ReaderConfig.getInstance().getThemeSettings().fullScreen;
	}

	public static boolean isSinglePage() {
		boolean singlePage;
		if(ReaderConfig.getInstance().getThemeSettings().pageMode == 0) {
			singlePage = true;
		} else {
			singlePage = false;
		}

		return singlePage;
	}

	public static void setCropEnabled(boolean enabled) {
		cropEnabled = enabled;
	}

	public static void setPageFlipping(boolean enabled) {
		ReaderConfig.getInstance().getThemeSettings().setPageFlipping(enabled);
	}

	/**
	 * true stores page mode 1; false stores 0, which isSinglePage() tests for.
	 */
	public static void setTwoPageMode(boolean enabled) {
		byte mode;
		if(enabled) {
			mode = 1;
		} else {
			mode = 0;
		}

		ReaderConfig.getInstance().getThemeSettings().setPageMode(mode);
	}
}
