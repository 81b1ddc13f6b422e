package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Settings row that also shows its current value on the right.
 */
public class GroupTextRelativeLayout extends GroupSingleRelativeLayout {
	protected TextView valueView;

	public GroupTextRelativeLayout(Context context) {
		this(context, null);
	}

	public GroupTextRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.valueView = new TextView(context);
		this.valueView.setId(generateViewId());
		this.valueView.setTextColor(this.getResources().getColor(R.color.box__color__content_s));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		this.addView(this.valueView, params);
	}

	public void setDefaultValue(String value) {
		this.valueView.setText(value);
	}
}
