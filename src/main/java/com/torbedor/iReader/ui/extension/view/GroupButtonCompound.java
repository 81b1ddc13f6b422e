package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BaseGroupButton;

/**
 * Titled row of buttons of which one stays checked; picking another one reports it.
 */
public class GroupButtonCompound extends BaseGroupButton {
	private TextView titleView;

	public GroupButtonCompound(Context context) {
		super(context);
		this.init(context);
	}

	public GroupButtonCompound(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.selectedIndex = -1;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.titleView = new TextView(context);
		this.titleView.setTextColor(this.getResources().getColor(R.color.general__color__title));
		this.titleView.setVisibility(GONE);
		layout.addView(this.titleView);
		this.container = new LinearLayout(context);
		this.container.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(this.container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleId(int stringRes) {
		this.titleView.setText(stringRes);
		this.titleView.setVisibility(VISIBLE);
	}

	@Override
	public void show(int arrayRes) {
		this.names = this.getResources().getTextArray(arrayRes);
		this.container.removeAllViews();
		for (int i = 0; i < this.names.length; i++) {
			CompoundButton_EX button = new CompoundButton_EX(this.getContext());
			button.setText(this.names[i]);
			button.setBackgroundResourceId(R.drawable.group_button_selector);
			button.setTextColor(this.getResources().getColor(R.color.general__color__title));
			button.setOnClickListener(this.clickListener);
			this.container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}
}
