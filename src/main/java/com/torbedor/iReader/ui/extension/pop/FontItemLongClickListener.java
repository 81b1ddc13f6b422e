/*
 * Gives a long press in the font gallery the same effect as a tap. The last position hides the
 * popup and calls onMoreClick, any other position selects and reports the font, and nothing
 * happens without a listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.pop.gallery.StringGalleryAdapter;

final class FontItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
	final PopFont owner;
	private final StringGalleryAdapter adapter;

	FontItemLongClickListener(PopFont popFont, StringGalleryAdapter stringGalleryAdapter)
	{
		this.owner = popFont;
		this.adapter = stringGalleryAdapter;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		if (this.owner.listener != null)
		{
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
		// Returning false reports the long press to the AdapterView as not consumed.
		return false;
	}
}
