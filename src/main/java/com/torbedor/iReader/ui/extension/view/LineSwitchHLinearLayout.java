package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of tabs; a tap selects the tab and reports its position. switchView only shows a tab as
 * selected.
 */
public class LineSwitchHLinearLayout extends LinearLayout implements View.OnClickListener {

	public interface ListenerSwitchTab {
		void onSwitchTab(int position);
	}

	private TextView[] tabs;
	private int selectedColor;
	private int normalColor;
	private int unselectedBackground;
	private Drawable indicator;
	private int current;
	private ListenerSwitchTab listener;

	public LineSwitchHLinearLayout(Context context) {
		super(context);
	}

	public LineSwitchHLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(String[] names, int selectedColor, int normalColor, Drawable indicator) {
		this.show(names, selectedColor, normalColor, indicator, 0, 0);
	}

	public void show(String[] names, int selectedColor, int normalColor, Drawable indicator, int dividerRes, int unselectedBackground) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		this.indicator = indicator;
		this.unselectedBackground = unselectedBackground;
		this.removeAllViews();
		this.setOrientation(HORIZONTAL);
		this.tabs = new TextView[names.length];
		for (int i = 0; i < names.length; i++) {
			if (i > 0 && dividerRes != 0) {
				ImageView divider = new ImageView(this.getContext());
				divider.setImageResource(dividerRes);
				this.addView(divider, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			TextView tab = new TextView(this.getContext());
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 12, 0, 12);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			this.tabs[i] = tab;
			this.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
		this.switchView(this.current);
	}

	public void switchView(int position) {
		this.current = position;
		if (this.tabs == null) {
			return;
		}
		for (int i = 0; i < this.tabs.length; i++) {
			if (i == position) {
				this.tabs[i].setTextColor(this.selectedColor);
				this.tabs[i].setBackgroundDrawable(this.indicator);
			} else {
				this.tabs[i].setTextColor(this.normalColor);
				this.tabs[i].setBackgroundColor(this.unselectedBackground);
			}
		}
	}

	public void invalidateChild() {
		this.switchView(this.current);
	}

	public void setListenerSwitchTab(ListenerSwitchTab listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		int position = ((Integer) view.getTag()).intValue();
		this.switchView(position);
		if (this.listener != null) {
			this.listener.onSwitchTab(position);
		}
	}
}
