/*
 * Touch listener attached by ModulePop that returns false, so touch events pass on unconsumed to
 * the view's own handling.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;

final class ModuleTouchListener implements View.OnTouchListener {
	final ModulePop pop;

	ModuleTouchListener(ModulePop pop) {
		this.pop = pop;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
