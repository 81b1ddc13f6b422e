/*
 * Handles a long press in the local image list. The pressed item becomes the selection, and only a
 * directory opens the context menu.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalListAdapter;

final class LocalImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ActivityLocalImage activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalImageItemLongClickListener(ActivityLocalImage owner) {
		activity = owner;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
		LocalListAdapter adapter = (LocalListAdapter) activity.listView.getAdapter();
		activity.selectedItem = (BookItem) adapter.getItem(position);

		boolean handled = false;
		if (activity.selectedItem.isDirectory()) {
			activity.openContextMenu(activity.listView);
			handled = true;
		} else
			handled = false;

		// Returning false for a non-directory leaves the press unconsumed, so the list may still
		// deliver a normal click. The selection has already changed by then.
		return handled; 
	}
}
