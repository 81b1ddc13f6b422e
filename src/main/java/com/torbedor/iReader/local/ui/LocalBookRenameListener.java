package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.local.cache.BookCacheManager;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.util.FileNameUtil;

final class LocalBookRenameListener implements TextActionListener {
	private final ActivityLocalBook activity;
	private final InputDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalBookRenameListener(ActivityLocalBook owner, InputDialog dialog) {
		activity = owner;
		this.dialog = dialog;
	}
	
	@SuppressWarnings("boxing")
	@Override
	public final void onTextAction(View v, CharSequence text, int action, Object object) {
		boolean okClicked = (Boolean) object;
		// The dialog closes on either button, and its text is read afterwards.
		dialog.dismiss();
		if (okClicked) {
			String editText = dialog.getInputText();
			// Names that are null, empty or only whitespace are refused with a toast.
			if ((editText == null) || editText.trim().equals("")) {
				AppContext.showToast(activity.getResources().getString(R.string.tip_input_null));
				return;
			}

			// An unchanged name skips the rename entirely.
			if (!activity.selectedItem.name.equals(editText)) {
				// Change file or folder name
				BookCacheManager bookCacheManager = new BookCacheManager();
				String oldPath = activity.selectedItem.getPath();
				// Only the base name is replaced; the directory and extension are kept. Example:
				// /sd/a/old.txt renamed to new becomes /sd/a/new.txt.
				String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1)	+ editText + 
						"." + activity.selectedItem.extension;

				// An existing target is refused instead of overwritten.
				if (FileNameUtil.exists(newPath)) {
					AppContext.showToast(activity.getResources().getString(R.string.tip_local_file_rename_fail));
					return;
				}

				if(!bookCacheManager.renameBook(activity.selectedItem.getPath(), newPath)) {
					AppContext.showResourceToast(R.string.tip_local_file_rename_fail);
					return;
				} 
				// The list entry is updated only after the file rename succeeds.
				activity.bookManager.renameItem(activity.selectedItem, newPath);
			}
		}
	}
}
