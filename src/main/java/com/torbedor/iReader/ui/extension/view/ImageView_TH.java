package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.AppContext;

/**
 * Takes its picture from the current skin when the skin holds one for the layout's src.
 */
public class ImageView_TH extends ImageView {
	protected int imageRes;

	public ImageView_TH(Context context) {
		super(context);
	}

	public ImageView_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.imageRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
	}

	public void setTheme() {
		if (this.imageRes != 0 && AppContext.ThemeColors != null) {
			Drawable drawable = AppContext.ThemeColors.getDrawable(this.imageRes);
			if (drawable != null) {
				this.setImageDrawable(drawable);
			}
		}
	}
}
