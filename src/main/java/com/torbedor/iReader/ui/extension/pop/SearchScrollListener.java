/*
 * Asks for more search results when a scroll settles or flings onto the footer row.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.widget.AbsListView;

import com.torbedor.iReader.read.search.ChapterSpan;

final class SearchScrollListener implements AbsListView.OnScrollListener 
{
	final PopSearch2 owner;

	SearchScrollListener(PopSearch2 popSearch)
	{
		this.owner = popSearch;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
		case SCROLL_STATE_FLING:
			// A last visible position equal to the result count, such as 20 when the results are 0
			// to 19, means the footer row past the last result is visible. The list is then reset
			// to its first visible row, and onLoadMore receives kind 2 with the last result as its
			// anchor.
			if (this.owner.listView.getLastVisiblePosition() == this.owner.adapter.getCount() 
					&& this.owner.listView.getFooterViewsCount() > 0) {
				this.owner.listView.setSelection(this.owner.listView.getFirstVisiblePosition());
				if(this.owner.listener != null) {
					this.owner.listener.onLoadMore(2,
							(ChapterSpan)this.owner.adapter.getItem(this.owner.adapter.getCount() - 1));	
				}
			}
			break;
		default:
			break;
		}
	}
}
