package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Clickable settings row: icon and the layout's android:text as its label.
 */
public class GroupSingleRelativeLayout extends RelativeLayout {
	protected ImageView iconView;
	protected TextView titleView;

	public GroupSingleRelativeLayout(Context context) {
		this(context, null);
	}

	public GroupSingleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		this.setBackgroundResource(R.drawable.group_row_selector);
		int padding = (int) (10 * this.getResources().getDisplayMetrics().density);
		this.setPadding(padding, padding, padding, padding);
		this.iconView = new ImageView(context);
		this.iconView.setId(generateViewId());
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(ALIGN_PARENT_LEFT);
		iconParams.addRule(CENTER_VERTICAL);
		this.addView(this.iconView, iconParams);
		this.titleView = new TextView(context);
		this.titleView.setId(generateViewId());
		this.titleView.setPadding(padding, 0, padding, 0);
		this.titleView.setTextColor(this.getResources().getColor(R.color.general__color__title));
		if (attrs != null) {
			int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
			this.titleView.setText(textRes != 0 ? this.getResources().getText(textRes) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
		}
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RIGHT_OF, this.iconView.getId());
		titleParams.addRule(CENTER_VERTICAL);
		this.addView(this.titleView, titleParams);
	}

	public void setIcon(int resId) {
		this.iconView.setImageResource(resId);
	}
}
