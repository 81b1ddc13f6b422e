/*
 * Sends the bookmark at a long-pressed list row to the dialog's onChapterLongClick callback. It
 * returns true even without a callback, which consumes the long press so the list does not also
 * report a normal click for it.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemLongClickListener
	implements
		android.widget.AdapterView.OnItemLongClickListener
{

	ChapterItemLongClickListener(ChapterDialog chapterDialog)
	{
		super();
		this.dialog = chapterDialog;
	}

	
	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
	{
		if (dialog.callback != null)
		{
			BookmarkDatabase.getInstance();
			dialog.listAdapter.getCursor().moveToPosition(i);
			PageInfo pageinfo = BookmarkDatabase.cursorToBookmark(dialog.listAdapter.getCursor());
			dialog.callback.onChapterLongClick(pageinfo);
		}
		return true;
	}

	final ChapterDialog dialog;
}
