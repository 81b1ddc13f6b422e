/*
 * Answers the removal dialog opened by LocalBookMenuListener. OK deletes the activity's selected
 * book. Cancel is passed on to the activity's own dialogCallback.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.ui.extension.dialog.DialogCallback;

final class LocalBookMenuDeleteCallback implements DialogCallback {
	private final LocalBookMenuListener menu;

	/**
	 * Constructor
	 * 
	 * @param	owner	the listener that owns this callback
	 */
	LocalBookMenuDeleteCallback(LocalBookMenuListener owner) {
		menu = owner;
	}
	
	@Override
	public final void onCancel() {
		// dialogCallback may be unset, so it is checked before forwarding.
		if (menu.activity.dialogCallback != null)
			menu.activity.dialogCallback.onCancel();
	}

	@Override
	public final void onConfirm(boolean okClicked, Object object) {
		if (okClicked)
			menu.activity.deleteSelectedBook();
	}
}
