package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.GroupButtonDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Asks before books are removed; the buttons answer true (remove) or false.
 */
public class RemoveConfirmDialog extends GroupButtonDialog {
	private TextView titleView;
	private TextView messageView;
	private LinearLayout contentLayout;

	public RemoveConfirmDialog(Context context) {
		super(context);
		this.setupGroup(R.array.alert_btn_d, new Boolean[] { Boolean.TRUE, Boolean.FALSE });
	}

	@Override
	public void initViews() {
		this.groupButton = (GroupButtonUnSelected) this.findViewById(R.id.dialog_group_btn);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.messageView = (TextView) this.findViewById(R.id.dialog_message);
		this.contentLayout = (LinearLayout) this.findViewById(R.id.dialog_content);
	}

	public void setContent(View view) {
		this.contentLayout.addView(view);
	}

	public void setTexts(int titleRes, int messageRes) {
		this.titleView.setText(titleRes);
		this.titleView.setVisibility(View.VISIBLE);
		this.messageView.setText(messageRes);
	}

	@Override
	public void setListener(TextActionListener listener) {
		super.setListener(listener);
		this.show();
	}
}
