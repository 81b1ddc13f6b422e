package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.base.BaseGroupButton;

/**
 * Row of buttons that keeps no selection: every tap reports the button's label, index and value,
 * and no button stays checked, so a reused row reports the same button again.
 */
public class GroupButtonUnSelected extends BaseGroupButton implements View.OnClickListener {
	private int fontColor = 0xff000000;
	private int firstBackground;
	private int lastBackground;
	private int middleBackground;

	public GroupButtonUnSelected(Context context) {
		super(context);
		this.init(context);
	}

	public GroupButtonUnSelected(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.selectedIndex = -1;
		this.container = new LinearLayout(context);
		this.container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(this.container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFontColor(int colorRes) {
		this.fontColor = AppContext.ThemeColors != null ? AppContext.ThemeColors.getColor(colorRes) : this.getResources().getColor(colorRes);
	}

	/**
	 * first and last frame a row of several buttons; third is for the buttons between them and for
	 * a single button.
	 */
	public void setBackgroundID(int first, int last, int third) {
		this.firstBackground = first;
		this.lastBackground = last;
		this.middleBackground = third;
	}

	@Override
	public void show(int arrayRes) {
		this.names = this.getResources().getTextArray(arrayRes);
		this.container.removeAllViews();
		for (int i = 0; i < this.names.length; i++) {
			CompoundButton_EX button = new CompoundButton_EX(this.getContext());
			button.setText(this.names[i]);
			button.setTextColor(this.fontColor);
			int background = this.middleBackground;
			if (this.names.length > 1 && i == 0) {
				background = this.firstBackground;
			} else if (this.names.length > 1 && i == this.names.length - 1) {
				background = this.lastBackground;
			}
			if (background != 0) {
				button.setBackgroundResourceId(background);
			}
			button.setOnClickListener(this);
			this.container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	@Override
	public void onClick(View view) {
		int index = this.container.indexOfChild(view);
		if (index < 0) {
			return;
		}
		this.selectedIndex = index;
		Object value = this.currentValue();
		for (int i = 0; i < this.container.getChildCount(); i++) {
			((CompoundButton_EX) this.container.getChildAt(i)).setChecked(false);
		}
		if (this.compoundChangeListener != null) {
			this.compoundChangeListener.onTextAction(this, this.names[index], index, value);
		}
	}
}
