/*
 * Handles a tap in the local book list. It clears the selection and saves the list's first visible
 * position under the activity's position key. It then goes to the parent, opens a directory, or
 * starts a reader for a file. HTML or type-two files go to the HTML browser, PDFs go to the PDF
 * viewer only when its plugin is present, and every other file goes to the text browser. Each
 * reader receives the file path as the FilePath extra.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalListAdapter;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

final class LocalBookItemClickListener implements AdapterView.OnItemClickListener {
	private final ActivityLocalBook activity;

	/**
	 * Constructor
	 * 
	 * @param	owner	the activity that owns this listener
	 */
	LocalBookItemClickListener(ActivityLocalBook owner) {
		activity = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		activity.selectedItem = null;
		LocalListAdapter adapter = (LocalListAdapter) activity.listView.getAdapter();
		BookItem bookItem = (BookItem) adapter.getItem(position);
		// Saved before any navigation, so it is stored under the key of the listing being left.
		activity.positions.put(activity.positionKey, activity.listView.getFirstVisiblePosition());
		// An item of type -1 acts as the parent entry.
		if (bookItem.type == -1)
			activity.goToParent();
		else if (bookItem.isDirectory()) {
			String currentPath = bookItem.file.getAbsolutePath();
			activity.openPath(currentPath, activity.fileType, false);
		} else if (bookItem.isFile()) {
			int pluginError = ActivityLocalBook.getPluginError();
			// A nonzero plugin error is a string resource id. It is shown as a toast and no reader
			// opens.
			if (pluginError != 0) {
				AppContext.showResourceToast(pluginError);
				return;
			}
			Class<?> cls;
			if (bookItem.isHtml() || bookItem.isTypeTwo())
				cls = Activity_BookBrowser_HTML.class;
			else if (bookItem.isPdf()) {
				if (!Pdf.isPluginAvaliable()) {
					activity.showPluginMissing();
					return;
				}
				cls = ActivityPDF.class;
			} else
				cls = Activity_BookBrowser_TXT.class;
			
			Intent intent = new Intent(activity, cls);
			intent.putExtra("FilePath", bookItem.getPath());
			activity.startActivity(intent);
		}
	}
}
