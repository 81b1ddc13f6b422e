package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Settings row with an on/off switch; a tap on the row or the switch flips it and reports the new
 * state with the row itself.
 */
public class GroupSlipRelativeLayout extends GroupSingleRelativeLayout implements View.OnClickListener {
	private CompoundButton_EX switchButton;
	private CompoundButton_EX.OnSwitchListener switchListener;

	public GroupSlipRelativeLayout(Context context) {
		this(context, null);
	}

	public GroupSlipRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = this.getResources().getDisplayMetrics().density;
		this.switchButton = new CompoundButton_EX(context);
		this.switchButton.setBackgroundResourceId(R.drawable.switch_selector);
		LayoutParams params = new LayoutParams((int) (48 * density), (int) (26 * density));
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		this.addView(this.switchButton, params);
		this.switchButton.setOnClickListener(this);
		this.setOnClickListener(this);
	}

	public void setDefaultValue(boolean on) {
		this.switchButton.setChecked(on);
	}

	public void setOnSwitchListener(CompoundButton_EX.OnSwitchListener listener) {
		this.switchListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v != this.switchButton) {
			this.switchButton.toggle();
		}
		if (this.switchListener != null) {
			this.switchListener.onSwitchedListener(this.switchButton.isChecked(), this);
		}
	}
}
