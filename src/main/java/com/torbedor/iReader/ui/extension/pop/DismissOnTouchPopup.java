/*
 * Popup that closes on any press while it is shown, wherever the press lands, and uses
 * PopupWindow's default animation style (-1).
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.ui.base.BasePopupWindow;

public final class DismissOnTouchPopup extends BasePopupWindow
{
	public DismissOnTouchPopup(View view)
	{
		super(view, (byte) 0);
		this.setAnimationStyle(-1);
	}

	@Override
	public final void handleTouch(MotionEvent ev)
	{
		if (this.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.dismiss();
		}
	}
}
