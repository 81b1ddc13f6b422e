package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bookmark tap: jumps to the stored bookmark position.
 */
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
				// The bookmark is read from the row the adapter's cursor currently points at.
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
