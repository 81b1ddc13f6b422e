package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

/**
 * Scrolls the settings pages to the tab the user tapped.
 */
final class TabSwitchListener implements LineSwitchHLinearLayout.ListenerSwitchTab
{
	final ActivitySettingDefault owner;

	TabSwitchListener(ActivitySettingDefault activity)
	{
		this.owner = activity;
	}

	@Override
	public final void onSwitchTab(int position)
	{
		this.owner.horizontalScroller.scrollToPage(position);
	}
}
