package com.torbedor.iReader.ui.extension.pop.gallery;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Gallery cell drawable; subclasses draw, and draw the selected state in colorResId.
 */
public abstract class BaseGalleryDrawable extends Drawable {
	protected boolean selected;
	protected int colorResId;

	public void onSelected() {
		this.selected = true;
		this.invalidateSelf();
	}

	public void onDeselected() {
		this.selected = false;
		this.invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
