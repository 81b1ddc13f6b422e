package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Titled seek bar over min..max in steps. A value moved by the user is reported once it has rested
 * for a moment, so dragging does not report every step.
 */
public class GroupSeekBarLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener, Runnable {

	public interface ListenerGroupSeekBar {
		void delayDo(int progress, View seekbar);
	}

	private TextView titleView;
	private SeekBar seekBar;
	private ListenerGroupSeekBar listener;
	private int min;
	private int step = 1;

	public GroupSeekBarLayout(Context context) {
		this(context, null);
	}

	public GroupSeekBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.titleView = new TextView(context);
		this.titleView.setTextColor(this.getResources().getColor(R.color.pop_text_color));
		this.addView(this.titleView);
		this.seekBar = new SeekBar(context);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.addView(this.seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setSeekChangeListener(ListenerGroupSeekBar listener) {
		this.listener = listener;
	}

	public void setDefaultValue(int max, int min, int step) {
		this.min = min;
		this.step = step;
		this.seekBar.setMax((max - min) / step);
	}

	public void setValue(int value) {
		this.seekBar.setProgress((value - this.min) / this.step);
	}

	public int getValue() {
		return this.min + this.seekBar.getProgress() * this.step;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser) {
			this.removeCallbacks(this);
			this.postDelayed(this, 200);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void run() {
		if (this.listener != null) {
			this.listener.delayDo(this.getValue(), this);
		}
	}
}
