/*
 * Works the other way from TabPageScrollListener: a tab tap switches the scroller to the page with
 * the same index.
 */
package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

final class TabSwitchListener implements LineSwitchHLinearLayout.ListenerSwitchTab
{
	final CustomBgPopup owner;

	TabSwitchListener(CustomBgPopup customBgPopup)
	{
		this.owner = customBgPopup;
	}

	@Override
	public final void onSwitchTab(int position)
	{
		this.owner.scroller.switchPage(position);
	}
}
