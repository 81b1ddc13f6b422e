package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.ui.extension.dialog.OptionDialog;
import com.torbedor.iReader.ui.extension.view.GroupTextByNext;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Stores the value picked in an option dialog for the row that opened it, closes the dialog and
 * shows the new choice on the rows.
 */
final class OnSelectListener implements TextActionListener
{
	final ActivitySettingDefault owner;
	final OptionDialog dialog;
	final GroupTextByNext item;

	OnSelectListener(ActivitySettingDefault activity, OptionDialog optionDialog, GroupTextByNext groupItem)
	{
		this.owner = activity;
		this.dialog = optionDialog;
		this.item = groupItem;
	}

	@Override
	public final void onTextAction(View view, CharSequence text, int index, Object value)
	{
		this.dialog.dismiss();
		int selected = Integer.parseInt((String) value);
		ThemeSettingsStore settings = ReaderConfig.getInstance().getThemeSettings();
		if (this.item == this.owner.autoScrollEffectItem)
			settings.setAutoScrollEffect(selected);
		else if (this.item == this.owner.pageTurnEffectItem)
			settings.setPageTurnEffect(selected);
		else if (this.item == this.owner.lightItem)
			settings.setLightValue(selected);
		else if (this.item == this.owner.sleepItem)
			settings.setSleepValue(selected);
		this.owner.refreshSpinnerValues();
	}
}
