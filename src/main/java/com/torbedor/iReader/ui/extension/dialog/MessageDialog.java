package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

public class MessageDialog extends ExtensionDialog {

	public MessageDialog(Context context, byte b) {
		super(context, b);
	}

	public void setMessageGravity(int gravity) {
		this.messageView.setGravity(gravity);
	}

	public void setDialogTitle(String title) {
		this.setTitle(title);
	}
}
