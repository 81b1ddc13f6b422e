package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;

import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

public class OptionDialog extends SingleChoiceDialog {

	public OptionDialog(Activity activity) {
		super(activity);
	}

	public void setup(int labelsRes, String[] values, String title, String current) {
		this.setItems(labelsRes, values, title, current);
	}

	public void setOnSelectListener(TextActionListener listener) {
		this.setOnMenuItemClickListener(listener);
	}
}
