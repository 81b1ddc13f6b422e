package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Reader menu: the option cells plus a head bar with back and add-bookmark buttons.
 */
public class PopMenuSpecial extends PopMenu {
	private View.OnClickListener specialClickListener;

	public PopMenuSpecial(Context context) {
		super(context);
	}

	public PopMenuSpecial(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSpecialClickListener(View.OnClickListener listener) {
		this.specialClickListener = listener;
	}

	public void initMenu() {
		this.findViewById(R.id.read_back).setOnClickListener(this.specialClickListener);
		this.findViewById(R.id.add_mark_id).setOnClickListener(this.specialClickListener);
		this.onDataChanged();
	}

	/**
	 * Besides the panel at the bottom, the head bar at the top is part of the menu.
	 */
	@Override
	protected boolean isTouchInside(int x, int y) {
		View head = this.findViewById(R.id.menu_head_bar);
		return super.isTouchInside(x, y) || y < head.getBottom();
	}
}
