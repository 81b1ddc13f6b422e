package com.torbedor.iReader.ui.extension.pop;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Small tip window of wrapped size; a touch outside it closes it.
 */
public final class SimplePopWindow extends PopupWindow {

	public SimplePopWindow(View view) {
		super(view, -2, -2);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
	}
}
