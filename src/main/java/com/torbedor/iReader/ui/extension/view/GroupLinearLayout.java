package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Vertical group of settings rows under a title.
 */
public class GroupLinearLayout extends LinearLayout {
	private TextView titleView;

	public GroupLinearLayout(Context context) {
		this(context, null);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.titleView = new TextView(context);
		this.titleView.setTextColor(this.getResources().getColor(R.color.box__color__content_s));
		this.titleView.setVisibility(GONE);
		this.addView(this.titleView);
	}

	public void setGroupTitle(int stringRes) {
		this.titleView.setText(stringRes);
		this.titleView.setVisibility(VISIBLE);
	}
}
