package com.torbedor.iReader.ui.extension.pop.drawable;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
	protected boolean showBorder = true;
}
