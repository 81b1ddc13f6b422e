/*
 * On OK, stores the selected item's path in the settings under localSettingPath and shows the
 * path-set toast. Cancel or a non-OK answer changes nothing.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.ui.extension.dialog.DialogCallback;

final class LocalBookSettingPathCallback implements DialogCallback {
	private final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this callback
	 */
	LocalBookSettingPathCallback(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onConfirm(boolean okClicked, Object object) {
		if (okClicked) {
			// The path is read at confirm time, so it follows whatever selectedItem holds when OK
			// is clicked.
			SettingsPrefs.getInstance().putString("localSettingPath",
					activity.selectedItem.getPath());
			AppContext.showResourceToast(R.string.file_tip_setting_path_ok);
		}
	}
}
