package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

public class DialogBuilder extends ConfirmDialog {

	public DialogBuilder(Context context, byte b) {
		super(context, b);
	}
}
