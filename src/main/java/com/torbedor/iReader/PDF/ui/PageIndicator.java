package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows "current/total" of the reader's page gallery.
 */
public final class PageIndicator extends TextView {
	PagesGallery gallery;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void refresh() {
		if (gallery != null)
			setText((gallery.getSelectedItemPosition() + 1) + "/" + gallery.pageCount);
	}
}
