package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Checkable button of the group rows and switches.
 */
public class CompoundButton_EX extends CompoundButton {

	public interface OnSwitchListener {
		void onSwitchedListener(boolean on, View v);
	}

	public CompoundButton_EX(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
	}

	public CompoundButton_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);
	}

	public void setBackgroundResourceId(int resId) {
		this.setBackgroundResource(resId);
	}
}
