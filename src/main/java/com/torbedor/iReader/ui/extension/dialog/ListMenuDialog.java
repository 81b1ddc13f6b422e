package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;

public class ListMenuDialog extends MenuDialog {

	public ListMenuDialog(Activity activity) {
		super(activity);
	}
}
