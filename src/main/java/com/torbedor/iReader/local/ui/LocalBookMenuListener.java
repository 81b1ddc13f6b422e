/*
 * Reacts to a bookshelf menu item by its id. Id 1 asks for confirmation before removing the
 * selected book, id 3 moves the book manager back or into a directory, and id 4 switches to the
 * bookshelf. Other ids are ignored.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

final class LocalBookMenuListener implements BookshelfItemListener {
	final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalBookMenuListener(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final void onBookshelfItemChanged(BookshelfItem item) {
		switch (item.id) {
		case 1 :
			AppContext.showDialog(activity.getResources().getString(R.string.public_remove),
					activity.getResources().getString(R.string.file_delete),
					new LocalBookMenuDeleteCallback(this), null);
			return;
			
		case 3 :
			// This compares references, not string contents. An equal path held in a different
			// String object therefore takes the enterDirectory branch.
			if (activity.bookManager.getCurrentPath() == activity.currentPath)
				activity.bookManager.goBack();
			else
				activity.bookManager.enterDirectory();
			return;
			
		case 4 :
			activity.switchToBookshelf();
			return;
		}
	}
}
