package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.FullScreenDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Question box over the whole screen: title, message and a row of buttons whose values go to the
 * listener. Setting the listener shows the dialog; the listener closes it.
 */
public class ExtensionDialog extends FullScreenDialog {
	protected LinearLayout rootLayout;
	protected TextView titleView;
	protected TextView messageView;
	protected ScrollView scrollView;
	protected GroupButtonUnSelected groupButton;

	public ExtensionDialog(Context context, byte b) {
		super(context, b);
	}

	@Override
	public void initViews() {
		this.rootLayout = (LinearLayout) this.findViewById(R.id.confirm_root);
		this.titleView = (TextView) this.findViewById(R.id.confirm_title);
		this.messageView = (TextView) this.findViewById(R.id.confirm_message);
		this.scrollView = (ScrollView) this.findViewById(R.id.confirm_scroll);
		this.groupButton = (GroupButtonUnSelected) this.findViewById(R.id.confirm_group_btn);
	}

	public void setButtons(int labels, Object[] values) {
		this.groupButton.setFontColor(R.color.alert_font_color);
		this.groupButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);
		this.groupButton.show(labels);
		this.groupButton.setItemValue(values);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	public void setGravity(int gravity) {
		this.rootLayout.setGravity(gravity);
	}

	public void setOnButtonClickListener(TextActionListener listener) {
		this.groupButton.setCompoundChangeListener(listener);
		this.show();
	}
}
