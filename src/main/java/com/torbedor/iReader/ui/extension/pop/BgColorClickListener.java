/*
 * Handles taps on the background color grid: it marks the tapped cell, then reports that cell's
 * color to the popup's callback with kind 0.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class BgColorClickListener implements AdapterView.OnItemClickListener {
	final CustomBgPopup owner;

	BgColorClickListener(CustomBgPopup customBgPopup)
	{
		this.owner = customBgPopup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// selectedIndex is shared with the font grid listener, so it holds the last position
		// tapped in either grid.
		this.owner.selectedIndex = position;
		this.owner.bgAdapter.setSelected(this.owner.selectedIndex);
		int color = (Integer)this.owner.bgAdapter.getItem(this.owner.selectedIndex);
		if (this.owner.colorCallback != null)
		{
			this.owner.colorCallback.onColorChanged(0, color);
		}
	}
}
