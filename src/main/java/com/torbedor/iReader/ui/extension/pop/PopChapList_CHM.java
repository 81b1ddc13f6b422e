package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Contents and bookmarks of a CHM/HTML book.
 */
public class PopChapList_CHM extends PopChapList {

	public PopChapList_CHM(Context context) {
		super(context);
	}

	public PopChapList_CHM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void switchToMarks() {
		this.showTab(2);
	}
}
