package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.animation.AnimationListener;

/**
 * When the pages come to rest, the tab strip marks the page now shown.
 */
final class ScrollAnimationListener implements AnimationListener
{
	final ActivitySettingDefault owner;

	ScrollAnimationListener(ActivitySettingDefault activity)
	{
		this.owner = activity;
	}

	@Override
	public final void onAnimationStart()
	{
	}

	@Override
	public final void onAnimationEnd()
	{
		int width = this.owner.horizontalScroller.getWidth();
		if (width > 0)
			this.owner.tabLayout.switchView((this.owner.horizontalScroller.getScrollX() + width / 2) / width);
	}
}
