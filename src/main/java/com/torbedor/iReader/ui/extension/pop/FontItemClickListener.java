/*
 * Handles taps in the font gallery, where the last position is the "more" entry and every other
 * position is a font name.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.pop.gallery.StringGalleryAdapter;

final class FontItemClickListener implements AdapterView.OnItemClickListener {
	final PopFont owner;
	private final StringGalleryAdapter adapter;

	FontItemClickListener(PopFont popFont, StringGalleryAdapter stringGalleryAdapter)
	{
		this.owner = popFont;
		this.adapter = stringGalleryAdapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Without a listener nothing happens, not even the selection highlight.
		if (this.owner.listener != null)
		{
			// With 6 entries, position 5 hides the popup and asks for more fonts, while positions
			// 0 to 4 select that font and report it.
			if (position == this.adapter.getCount() - 1)
			{
				this.owner.hide();
				this.owner.listener.onMoreClick();
			}
			else
			{
				this.adapter.setSelected(position);
				String font = (String)this.adapter.getItem(position);
				this.owner.listener.onFontSelected(font);
			}
		}
	}
}
