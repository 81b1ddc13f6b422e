/*
 * Handles the answer to the plugin confirmation dialog. The dialog is always dismissed first. When
 * the Boolean carried with the action is true, the plugin activity is started from the local book
 * activity.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.bookshelf.SideLeft.ActivityPlugin;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class LocalBookPluginDialogListener implements TextActionListener {
	private final ActivityLocalBook activity;
	private final ConfirmDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param	activity	the local book activity
	 * @param	dialog		the confirmation dialog
	 */
	LocalBookPluginDialogListener(ActivityLocalBook activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onTextAction(View v, CharSequence text, int action, Object object) {
		dialog.dismiss();
		// object must be a non-null Boolean. False only closes the dialog.
		if ((Boolean) object) {
			Intent intent = new Intent(activity, ActivityPlugin.class);
			activity.startActivity(intent);
		}
	}
}
