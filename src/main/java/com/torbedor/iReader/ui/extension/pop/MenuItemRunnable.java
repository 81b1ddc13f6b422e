/*
 * Runs the delayed sort for MenuItemClickListener, passing the option that was read from the
 * tapped view's tag.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

final class MenuItemRunnable implements Runnable
{
	final MenuItemClickListener owner;
	private final View view;
	private final SortOption option;

	MenuItemRunnable(MenuItemClickListener menuItemClickListener, View view, SortOption sortOption)
	{
		this.owner = menuItemClickListener;
		this.view = view;
		this.option = sortOption;
	}

	@Override
	public final void run()
	{
		// The listener is read from the menu when the runnable fires, not when it was posted, so
		// it must still be set once the delay has passed.
		SortListener sortListener = this.owner.owner.popListener;
		this.view.getId();
		SortOption sortOption = this.option;
		sortListener.onSort(sortOption);
	}
}
