package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.AppContext;

/**
 * Takes its background from the current skin when the skin holds a picture of the layout's
 * background resource.
 */
public class ThemeRelativeLayout extends RelativeLayout {
	protected int backgroundRes;

	public ThemeRelativeLayout(Context context) {
		super(context);
	}

	public ThemeRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			this.backgroundRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
		}
	}

	public void setTheme() {
		if (this.backgroundRes != 0 && AppContext.ThemeColors != null) {
			Drawable drawable = AppContext.ThemeColors.getDrawable(this.backgroundRes);
			if (drawable != null) {
				this.setBackgroundDrawable(drawable);
			}
		}
	}
}
