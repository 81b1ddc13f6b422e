package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Settings row with a value and an arrow; a tap asks the listener to pop up the choices.
 */
public class GroupTextByNext extends GroupTextRelativeLayout implements View.OnClickListener {

	public interface OnPopListener {
		void onPop(GroupTextByNext item);
	}

	private ImageView rightIcon;
	private OnPopListener popListener;

	public GroupTextByNext(Context context) {
		this(context, null);
	}

	public GroupTextByNext(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rightIcon = new ImageView(context);
		this.rightIcon.setId(generateViewId());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		this.addView(this.rightIcon, params);
		LayoutParams valueParams = (LayoutParams) this.valueView.getLayoutParams();
		valueParams.addRule(ALIGN_PARENT_RIGHT, 0);
		valueParams.addRule(LEFT_OF, this.rightIcon.getId());
		this.setOnClickListener(this);
	}

	public void setOnPopListener(OnPopListener listener) {
		this.popListener = listener;
	}

	public void enableIconRight(int resId) {
		this.rightIcon.setImageResource(resId);
		this.rightIcon.setVisibility(VISIBLE);
	}

	public void disableIconRight() {
		this.rightIcon.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (this.popListener != null) {
			this.popListener.onPop(this);
		}
	}
}
