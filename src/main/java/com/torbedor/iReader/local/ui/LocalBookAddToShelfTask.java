/*
 * Analyzes the owning activity's selected item as a book and shows the outcome to the user as an
 * HTML-formatted toast.
 */
package com.torbedor.iReader.local.ui;

import android.text.Html;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.local.cache.BookAnalyzer;

final class LocalBookAddToShelfTask implements Runnable {
	private final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this task
	 */
	LocalBookAddToShelfTask(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final void run() {
		BookAnalyzer bookAnalyzer = new BookAnalyzer();
		String result;

		// selectedItem is read when the task runs, not when it is built. A true result fills the
		// add-to-shelf tip with 1 and a false result fills it with 0.
		if (bookAnalyzer.analyzeBook(activity.selectedItem, true)) 
			result = String.format(AppContext.getString(R.string.file_tip_add2shelf),
					Integer.valueOf(1));
		else
			result = String.format(AppContext.getString(R.string.file_tip_add2shelf),
					Integer.valueOf(0));

		AppContext.showToast(Html.fromHtml(result));
	}
}
