/*
 * Keeps the tab strip in step with the scroller: each page change switches to the tab with the
 * same index, and the end of a scroll is ignored.
 */
package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.ui.animation.PageScrollCallback;

final class TabPageScrollListener implements PageScrollCallback 
{
	final CustomBgPopup owner;

	TabPageScrollListener(CustomBgPopup customBgPopup)
	{
		this.owner = customBgPopup;
	}

	@Override
	public final void onScrollEnd()
	{
	}

	@Override
	public final void onPageChanged(int position)
	{
		this.owner.tabLayout.switchView(position);
	}
}
