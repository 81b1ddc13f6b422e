/*
 * Shows two titled seek bars whose changes are reported through one SeekChangeListener together
 * with the popup's mode. The mode picks the titles: 2 uses the layout strings, 3 uses the style
 * strings, and any other value keeps the bars' own titles. Both bars share seekBarListener, so a
 * receiver tells them apart by the view argument.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout;

public final class SeekBarPopup extends BasePopupWindow {

	int mode;
	SeekChangeListener seekChangeListener;
	private GroupSeekBarLayout firstSeekBar;
	private GroupSeekBarLayout secondSeekBar;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * both bars receive it below.
	 */
	private GroupSeekBarLayout.ListenerGroupSeekBar seekBarListener = new SeekBarListenerImpl(this);

	public SeekBarPopup(final int mode, View view) {
		super(view);
		this.mode = mode;
		this.firstSeekBar = (GroupSeekBarLayout) view.findViewById(R.id.read_custom_1_b);
		this.secondSeekBar = (GroupSeekBarLayout) view.findViewById(R.id.read_custom_2_b);
		switch (this.mode) {
			case 2: {
				this.firstSeekBar.setTitle(this.firstSeekBar.getContext().getResources()
						.getString(R.string.read_custom_layout_romLine));
				this.secondSeekBar.setTitle(
						this.firstSeekBar.getContext().getResources().getString(R.string.read_custom_layout_dj));
				break;
			}
			case 3: {
				this.firstSeekBar.setTitle(this.firstSeekBar.getContext().getResources()
						.getString(R.string.read_custom_style_romLine));
				this.secondSeekBar
						.setTitle(this.firstSeekBar.getContext().getResources().getString(R.string.read_custom_style_dj));
				break;
			}
			default: {
				break;
			}
		}
		this.firstSeekBar.setSeekChangeListener(this.seekBarListener);
		this.secondSeekBar.setSeekChangeListener(this.seekBarListener);
	}

	public final GroupSeekBarLayout getFirstSeekBar()
	{
		return this.firstSeekBar;
	}

	/**
	 * Sets the default before the value; setSecondValue does the same for the second bar.
	 */
	public final void setFirstValue(int defaultValue, int value)
	{
		this.firstSeekBar.setDefaultValue(defaultValue, 0, 1);
		this.firstSeekBar.setValue(value);
	}

	/**
	 * Clicks are ignored here, since the bars report through their own listener.
	 */
	@Override
	public final void onClick(View view)
	{
	}

	@Override
	public final void handleTouch(MotionEvent ev)
	{
		// Only a press with a negative y coordinate while the popup is showing dismisses it; any
		// other touch leaves the popup open.
		if ((this.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) && ((int)ev.getY() < 0)) {
			this.dismiss();
		}
	}

	public final void setSeekChangeListener(SeekChangeListener seekChangeListener)
	{
		this.seekChangeListener = seekChangeListener;
	}

	public final GroupSeekBarLayout getSecondSeekBar()
	{
		return this.secondSeekBar;
	}

	public final void setSecondValue(int defaultValue, int value)
	{
		this.secondSeekBar.setDefaultValue(defaultValue, 0, 1);
		this.secondSeekBar.setValue(value);
	}

}
