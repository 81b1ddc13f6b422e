package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.GroupButtonDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * One line of text to enter; the buttons answer true (OK) or false and close the dialog, and the
 * entered text stays readable afterwards. An empty entry is returned as "".
 */
public class InputDialog extends GroupButtonDialog {
	private TextView titleView;
	private EditText inputView;

	public InputDialog(Context context) {
		super(context);
		this.setupGroup(R.array.alert_btn_d, new Boolean[] { Boolean.TRUE, Boolean.FALSE });
	}

	@Override
	public void initViews() {
		this.groupButton = (GroupButtonUnSelected) this.findViewById(R.id.dialog_group_btn);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.inputView = new EditText(this.getContext());
		this.inputView.setSingleLine(true);
		this.inputView.setId(R.id.dialog_input);
		((ViewGroup) this.findViewById(R.id.dialog_content)).addView(this.inputView);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
	}

	public void setInputText(String text) {
		this.inputView.setText(text);
	}

	public String getInputText() {
		return this.inputView.getText().toString();
	}

	@Override
	public void setListener(TextActionListener listener) {
		super.setListener(listener);
		this.show();
	}
}
