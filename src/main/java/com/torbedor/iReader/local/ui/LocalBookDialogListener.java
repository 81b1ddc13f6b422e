/*
 * Routes a choice from the local book menu dialog to the owning activity, using the Integer
 * carried with the action, and closes the dialog.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class LocalBookDialogListener implements TextActionListener {
	private final ActivityLocalBook activity;
	private final MenuDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalBookDialogListener(ActivityLocalBook owner, MenuDialog dialog) {
		activity = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onTextAction(View v, CharSequence text, int action, Object object) {
		// 1: add to shelf, 2: delete, 3: rename
		switch ((Integer) object) {
		case 1 :
			activity.addToShelf();
			// For add to shelf the dialog closes after the activity call. For delete and rename it
			// closes before.
			dialog.dismiss();
			break;
			
		case 2 :
			dialog.dismiss();
			activity.deleteBook();
			break;
			
		case 3 :
			dialog.dismiss();
			activity.renameBook();
			break;
		}
	}
}
