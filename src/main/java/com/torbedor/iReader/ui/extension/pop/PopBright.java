package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout;
import com.torbedor.iReader.ui.extension.view.GroupSlipRelativeLayout;

/**
 * Brightness panel: a 0..100 seek bar and a switch.
 */
public class PopBright extends BasePop {
	private GroupSeekBarLayout seekBar;
	private GroupSlipRelativeLayout switchRow;

	public PopBright(Context context) {
		super(context);
	}

	public PopBright(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.seekBar = (GroupSeekBarLayout) this.findViewById(R.id.pop_bright_seek);
		this.seekBar.setTitle(this.getResources().getString(R.string.pop_bright_title));
		this.seekBar.setDefaultValue(100, 0, 1);
		this.switchRow = (GroupSlipRelativeLayout) this.findViewById(R.id.pop_bright_switch);
	}

	public void setBrightness(int percent) {
		this.seekBar.setValue(percent);
	}

	public void setOnBrightnessChangeListener(GroupSeekBarLayout.ListenerGroupSeekBar listener) {
		this.seekBar.setSeekChangeListener(listener);
	}

	public void setOnSystemBrightnessListener(CompoundButton_EX.OnSwitchListener listener) {
		this.switchRow.setOnSwitchListener(listener);
	}

	public void setUseSystemBrightness(boolean on) {
		this.setChecked(on);
	}

	public void setChecked(boolean on) {
		this.switchRow.setDefaultValue(on);
	}
}
