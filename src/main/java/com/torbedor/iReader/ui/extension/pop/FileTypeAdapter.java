/*
 * Supplies the file-type rows for FileScanPopup's list, reading the item list given at
 * construction and showing each item's label.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import java.util.ArrayList;

final class FileTypeAdapter extends BaseAdapter {
	final FileScanPopup owner;
	private ArrayList items;

	public FileTypeAdapter(FileScanPopup popup, ArrayList list) {
		this.owner = popup;
		this.items = list;
	}

	@Override
	public final int getCount() {
		return (this.items == null)?0:this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return (this.items == null)?null:this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View container, ViewGroup parent) {
		View holder;
		// A new row is inflated with the owner's inflater and tags itself as its holder; for a
		// recycled row the tag is read back and then set again below.
		if (container == null) {
			container = holder = (ViewGroup) this.owner.inflater.inflate(R.layout.file_scan_item, null);
		} else {
			holder = (ViewGroup) container.getTag();
		}
		TextView textView = (TextView) container.findViewById(R.id.path_item_text);
		FileTypeItem typeItem = (FileTypeItem) getItem(position);
		// A null item leaves whatever text the row showed before.
		if (typeItem != null) {
			textView.setText(typeItem.label);
		}
		container.setTag(holder);
		
		return container;
	}
}
