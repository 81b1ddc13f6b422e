/*
 * Forwards a tap on a chapter list row to the list's listener as a delayed select, passing the
 * adapter, the adapter's type and the row position; without a listener the tap is ignored.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class ChapItemClickListener implements AdapterView.OnItemClickListener
{
	final PopChapList owner;

	ChapItemClickListener(PopChapList popChapList)
	{
		this.owner = popChapList;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (this.owner.listener != null)
		{
			this.owner.listener.onDelayedSelect(this.owner.adapter, this.owner.adapter.getType(), position);
		}
	}
}
