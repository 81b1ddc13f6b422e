package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.extension.dialog.DialogListener;

/**
 * Puts every setting back to its default once the user confirms.
 */
final class ResetConfirmListener implements DialogListener
{
	final ActivitySettingDefault owner;

	ResetConfirmListener(ActivitySettingDefault activity)
	{
		this.owner = activity;
	}

	@Override
	public final void onConfirmResult(boolean confirmed, Object tag)
	{
		if (confirmed)
			ActivitySettingDefault.resetSettings(this.owner);
	}
}
