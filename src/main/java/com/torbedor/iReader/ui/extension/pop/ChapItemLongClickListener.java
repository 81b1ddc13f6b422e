/*
 * Turns a long press on a chapter list row into the listener's onItemClick call, passing the
 * adapter and the position.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.read.highlight.MenuAdapterBase;
import com.torbedor.iReader.ui.extension.pop.base.PopListListener;

final class ChapItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
	final PopChapList owner;

	ChapItemLongClickListener(PopChapList popChapList)
	{
		this.owner = popChapList;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		if (this.owner.listener != null)
		{
			PopListListener listener = this.owner.listener;
			MenuAdapterBase adapter = this.owner.adapter;
			this.owner.adapter.getType();
			listener.onItemClick(adapter, position);
		}
		// The long press is reported as consumed even when no listener is set, so the AdapterView
		// treats it as handled.
		return true;
	}
}
