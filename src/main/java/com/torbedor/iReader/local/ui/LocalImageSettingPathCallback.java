/*
 * On OK, stores the selected image item's path in the settings under localSettingImagePath and
 * shows the path-set toast. Cancel does nothing.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.ui.extension.dialog.DialogCallback;

final class LocalImageSettingPathCallback implements DialogCallback {
	private final ActivityLocalImage activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this callback
	 */
	LocalImageSettingPathCallback(ActivityLocalImage owner) {
		activity = owner;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onConfirm(boolean okClicked, Object object) {
		if (okClicked) {
			// selectedItem is read at confirm time. The long-press handler sets it before it opens
			// the context menu.
			SettingsPrefs.getInstance().putString("localSettingImagePath",
					activity.selectedItem.getPath());
			AppContext.showResourceToast(R.string.file_tip_setting_path_ok);
		}
	}
}
