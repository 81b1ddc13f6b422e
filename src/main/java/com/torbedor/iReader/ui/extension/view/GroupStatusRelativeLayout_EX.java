package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * Plugin row: icon, name, expand arrow and a status button; bars added later hang below the row.
 * The status button sits three parents below this view (button, holder, row, this).
 */
public class GroupStatusRelativeLayout_EX extends LinearLayout {
	private ImageView iconView;
	private TextView textView;
	private ImageView arrowView;
	private Button statusButton;

	public GroupStatusRelativeLayout_EX(Context context) {
		this(context, null);
	}

	public GroupStatusRelativeLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		RelativeLayout row = new RelativeLayout(context);
		row.setPadding(10, 10, 10, 10);
		this.iconView = new ImageView(context);
		this.iconView.setId(generateViewId());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(this.iconView, iconParams);
		LinearLayout holder = new LinearLayout(context);
		holder.setId(generateViewId());
		this.statusButton = new Button(context);
		holder.addView(this.statusButton);
		RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		holderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holderParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(holder, holderParams);
		this.arrowView = new ImageView(context);
		this.arrowView.setId(generateViewId());
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.LEFT_OF, holder.getId());
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(this.arrowView, arrowParams);
		this.textView = new TextView(context);
		this.textView.setTextColor(this.getResources().getColor(R.color.general__color__title));
		this.textView.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
		textParams.addRule(RelativeLayout.LEFT_OF, this.arrowView.getId());
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(this.textView, textParams);
		this.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIcon(int slot, int type) {
		this.iconView.setImageResource(R.drawable.market_icon_default);
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

	public ImageView getImageView() {
		return this.arrowView;
	}

	public Button getStatusButton() {
		return this.statusButton;
	}

	public void setBtnEnabled(boolean enabled) {
		this.statusButton.setEnabled(enabled);
	}

	/**
	 * gravity says where the drawable sits beside the label (Gravity.TOP puts it above).
	 */
	public void setButton(int gravity, int drawableRes, String label, Object tag) {
		if (gravity == Gravity.TOP) {
			this.statusButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		} else {
			this.statusButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}
		this.statusButton.setText(label);
		this.statusButton.setTag(tag);
	}

	public void setOnButtonClickListener(OnClickListener listener) {
		this.statusButton.setOnClickListener(listener);
	}
}
