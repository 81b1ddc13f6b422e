/*
 * Handles taps in the bookmark list: it dismisses the dialog, reads the bookmark at the tapped row
 * from the adapter's cursor, hands it to the dialog's callback and then reports interaction.
 * Interaction is reported only when a callback exists, and any exception is printed instead of
 * reaching the list.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterCursorClickListener
	implements
		android.widget.AdapterView.OnItemClickListener
{

	ChapterCursorClickListener(ChapterDialog chapterDialog)
	{
		super();
		this.dialog = chapterDialog;
	}

	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		try
		{
			dialog.dismiss();
			if (dialog.callback != null)
			{
				BookmarkDatabase.getInstance();
				// The adapter's cursor is moved to the tapped row and the bookmark is read from it.
				dialog.listAdapter.getCursor().moveToPosition(i);
				PageInfo pageinfo = BookmarkDatabase.cursorToBookmark(dialog.listAdapter.getCursor());
				dialog.callback.onChapterSelected(pageinfo);
				dialog.notifyActivityInteraction();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final ChapterDialog dialog;
}
