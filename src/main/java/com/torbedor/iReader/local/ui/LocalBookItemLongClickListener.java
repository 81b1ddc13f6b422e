/*
 * Handles a long press in the local book list. The pressed item becomes the activity's selection,
 * and the context menu opens only for a file or directory.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalListAdapter;

final class LocalBookItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalBookItemLongClickListener(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
		LocalListAdapter adapter = (LocalListAdapter) activity.listView.getAdapter();
		activity.selectedItem = (BookItem) adapter.getItem(position);
		if (activity.selectedItem.isFile() || activity.selectedItem.isDirectory())
			activity.openContextMenu(activity.listView);
	
		// Returns true even when no menu opens, so the press is consumed and no click follows. The
		// selection has changed either way.
		return true;
	}
}
