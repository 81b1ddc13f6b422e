package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.gallery.GalleryAdapter;

/**
 * Style panel with two galleries: group 2 the styles, group 3 the secondary list.
 */
public class PopStyle extends BasePop {

	public interface OnStyleListener {
		void onItemSelected(int position, int group, GalleryAdapter adapter);

		void onItemLongPressed(int position, int group, GalleryAdapter adapter);
	}

	public GalleryAdapter styleAdapter;
	public GalleryAdapter secondaryAdapter;
	public OnStyleListener sortListener;

	public PopStyle(Context context) {
		super(context);
	}

	public PopStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
