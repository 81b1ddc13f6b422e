package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;

import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

public class ContextMenuDialog extends MenuDialog {

	public ContextMenuDialog(Activity activity) {
		super(activity);
	}

	public void setItemListener(TextActionListener listener) {
		this.setOnMenuItemClickListener(listener);
	}
}
