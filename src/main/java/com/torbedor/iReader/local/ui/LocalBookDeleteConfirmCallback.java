/*
 * Handles the answer to the delete dialog opened by LocalBookDeleteTask. On OK it deletes the book
 * at the selected item's path through BookCacheManager, then removes that same item from the
 * activity. Cancel does nothing.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.local.cache.BookCacheManager;
import com.torbedor.iReader.ui.extension.dialog.DialogCallback;

final class LocalBookDeleteConfirmCallback implements DialogCallback {
	private final LocalBookDeleteTask task;

	/**
	 * Constructor
	 * 
	 * @param	task	the task that owns this callback
	 */
	LocalBookDeleteConfirmCallback(LocalBookDeleteTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onConfirm(boolean okClicked, Object object) {
		if (okClicked) {
			// selectedItem is reached through the owning task and read at confirm time, so the
			// item acted on is whichever is selected when OK is clicked.
			new BookCacheManager().deleteBook(
					task.activity.selectedItem.getPath());
			task.activity.removeBook(task.activity.selectedItem);
		}
	}
}
