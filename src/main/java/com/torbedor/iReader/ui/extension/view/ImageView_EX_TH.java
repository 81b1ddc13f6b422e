package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.app.AppContext;

/**
 * Head-bar button: picture and background both follow the current skin.
 */
public class ImageView_EX_TH extends ImageView_TH {
	private int backgroundRes;

	public ImageView_EX_TH(Context context) {
		super(context);
		this.setClickable(true);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.backgroundRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
		this.setClickable(true);
	}

	@Override
	public void setTheme() {
		super.setTheme();
		if (this.backgroundRes != 0 && AppContext.ThemeColors != null) {
			Drawable drawable = AppContext.ThemeColors.getDrawable(this.backgroundRes);
			if (drawable != null) {
				this.setBackgroundDrawable(drawable);
			}
		}
	}
}
