/*
 * Asks the user to confirm deleting the selected local book, and hands the answer to
 * LocalBookDeleteConfirmCallback.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

final class LocalBookDeleteTask implements Runnable {
	/**
	 * Package-visible so the confirm callback can reach the activity and its selected item.
	 */
	final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this task
	 */
	LocalBookDeleteTask(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final void run() {
		AppContext.showDialog(activity.getResources().getString(R.string.bookshelf_dialog_delete_book_title),
				activity.getResources().getString(R.string.file_delete),
				new LocalBookDeleteConfirmCallback(this), null);
	}
}
