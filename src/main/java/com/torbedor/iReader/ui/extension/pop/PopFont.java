package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.base.BasePop;

/**
 * Font panel; its gallery (StringGalleryAdapter, last cell "more") reports through listener.
 */
public class PopFont extends BasePop {
	public FontSelectListener listener;

	public PopFont(Context context) {
		super(context);
	}

	public PopFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
