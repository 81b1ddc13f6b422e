/*
 * Handles taps in the thumbnail grid: it dismisses the dialog, reports interaction even when there
 * is no callback, and passes the tapped position as the page index, so grid position 0 selects
 * page index 0. Exceptions are printed, not thrown.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener
	implements
		android.widget.AdapterView.OnItemClickListener
{

	ChapterItemClickListener(ChapterDialog chapterDialog)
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
			dialog.notifyActivityInteraction();
			if (dialog.callback != null)
			{
				PageInfo pageinfo = new PageInfo();
				pageinfo.setPageIndex(i);
				dialog.callback.onChapterSelected(pageinfo);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final ChapterDialog dialog;
}
