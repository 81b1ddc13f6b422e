package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.app.AppContext;

/**
 * Screen title; its text colour follows the current skin.
 */
public class TitleTextView extends TextView {
	private int colorRes;

	public TitleTextView(Context context) {
		super(context);
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.colorRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
	}

	public void setTheme() {
		if (this.colorRes != 0 && AppContext.ThemeColors != null) {
			this.setTextColor(AppContext.ThemeColors.getColor(this.colorRes));
		}
	}
}
