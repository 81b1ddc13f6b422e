package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button of the highlight menu; its size places the menu, measured on demand before the first
 * layout.
 */
public class Button extends android.widget.Button {

	public Button(Context context) {
		super(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBtnWid() {
		if (this.getMeasuredWidth() == 0) {
			this.measure(0, 0);
		}
		return this.getMeasuredWidth();
	}

	public int getBtnHei() {
		if (this.getMeasuredHeight() == 0) {
			this.measure(0, 0);
		}
		return this.getMeasuredHeight();
	}
}
