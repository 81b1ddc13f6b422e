/*
 * Answers, under the adapter's lock, whether the thumbnail view still carries this page index as
 * its tag. map ignores its argument and returns that Boolean.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageValueMapper;

final class ThumbTagCheck implements PageValueMapper
{
	private final ThumbItemView thumbView;
	private final int pageIndex;
	
	ThumbTagCheck(PdfThumbAdapter adapter, ThumbItemView thumbView, int pageIndex)
	{
		super();
		this.adapter = adapter;
		this.thumbView = thumbView;
		this.pageIndex = pageIndex;
	}

	final PdfThumbAdapter adapter;
	
	private Boolean isThumbCurrent()
	{
		synchronized (adapter.lock)
		{
			return this.thumbView.getTag().equals(pageIndex);
		}
	}
	
	@Override
	public final Object map(Object mayDataLocation)
	{
		return isThumbCurrent();
	}
	
}
