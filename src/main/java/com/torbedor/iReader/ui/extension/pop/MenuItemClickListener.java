/*
 * Handles a tap on a sort menu entry. It clears the highlight and, when a sort listener is set,
 * hides the menu and runs the sort after the hide animation.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

final class MenuItemClickListener implements View.OnClickListener
{
	final PopMenu owner;

	MenuItemClickListener(PopMenu pop)
	{
		this.owner = pop;
	}

	@Override
	public final void onClick(View view)
	{
		this.owner.clearSelection();
		this.owner.selectedView = null;
		if (this.owner.popListener != null)
		{
			SortOption option = (SortOption)view.getTag();
			this.owner.hide();
			// The delay equals the animation's duration, or 200 ms when there is no animation, so
			// onSort runs once the menu has finished hiding.
			this.owner.contentView.postDelayed(new MenuItemRunnable(this, view, option), 
					this.owner.animation != null ? this.owner.animation.getDuration() : 200);
		}
	}
}
