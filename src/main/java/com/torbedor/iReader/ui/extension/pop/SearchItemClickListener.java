package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.read.search.ChapterSpan;

/**
 * A tap on a hit opens it; a tap on the footer row asks for the hits after the last one.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final PopSearch2 owner;

	SearchItemClickListener(PopSearch2 popSearch)
	{
		this.owner = popSearch;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (this.owner.listener == null)
			return;
		ChapterSpan span = (ChapterSpan) this.owner.adapter.getItem(position);
		if (span != null)
			this.owner.listener.onResultSelected(span);
		else if (this.owner.adapter.getCount() > 0)
			this.owner.listener.onLoadMore(2, (ChapterSpan) this.owner.adapter.getItem(this.owner.adapter.getCount() - 1));
	}
}
