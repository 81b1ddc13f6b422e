/*
 * Handles a tap on a file-type row. It reads the item first, then dismisses the popup, and reports
 * the item's extensions only when a listener is set and the item is not null.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class FileTypeClickListener implements AdapterView.OnItemClickListener
{
	final FileScanPopup owner;

	FileTypeClickListener(FileScanPopup popup)
	{
		this.owner = popup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int i, long id)
	{
		FileTypeItem item = (FileTypeItem)this.owner.adapter.getItem(i);
		this.owner.dismiss();
		if (this.owner.listener != null && item != null)
		{
			this.owner.listener.onTypeSelected(item.types);
		}
	}
}
