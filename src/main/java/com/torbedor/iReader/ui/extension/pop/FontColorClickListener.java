/*
 * Handles taps on the font color grid: it marks the tapped cell, then reports that cell's color to
 * colorCallback with kind 1, where the background grid uses 0.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class FontColorClickListener implements AdapterView.OnItemClickListener 
{
	final CustomBgPopup owner;

	FontColorClickListener(CustomBgPopup popup)
	{
		this.owner = popup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		this.owner.selectedIndex = position;
		this.owner.fontAdapter.setSelected(this.owner.selectedIndex);
		int color = (Integer)this.owner.fontAdapter.getItem(this.owner.selectedIndex);
		if (this.owner.colorCallback != null)
		{
			this.owner.colorCallback.onColorChanged(1, color);
		}
	}
}
