/*
 * Handles a tap in the local image list. It stores the tapped item as the selection and saves the
 * first visible position under the current position key. It then goes to the parent for type -1,
 * or opens a directory with the activity's file type.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalListAdapter;

final class LocalImageItemClickListener implements AdapterView.OnItemClickListener {
	private final ActivityLocalImage activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalImageItemClickListener(ActivityLocalImage owner) {
		activity = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		// The selection is cleared, then overwritten with the tapped item. A file tap only leaves
		// the file selected and takes no other action.
		activity.selectedItem = null;
		LocalListAdapter adapter = (LocalListAdapter) activity.listView.getAdapter();
		activity.selectedItem = (BookItem) adapter.getItem(position);

		activity.positions.put(activity.positionKey, activity.listView.getFirstVisiblePosition());
		if (activity.selectedItem.type == -1)
			activity.goToParent();
		else if (activity.selectedItem.isDirectory()) {
			String currentPath = activity.selectedItem.file.getAbsolutePath();
			activity.openPath(currentPath, activity.fileType, false);
		}
	}
}
