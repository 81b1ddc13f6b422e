/*
 * Receives a page index and a Matrix when a page's transform changes, and applies that matrix to
 * this callback's PageView and to the cached views of the pages on either side. The neighbouring
 * views also have their tiles cleared.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Matrix;

import com.torbedor.iReader.PDF.cache.PageCallback;

final class PageMatrixCallback implements PageCallback
{
	/**
	 * 所属的page页图
	 */
	private final PageView view;
	final PdfPageAdapter adapter;
	
	PageMatrixCallback(PdfPageAdapter adapter, PageView view)
	{
		super();
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public final void onResult(Object pageIndexInteger, Object matrix)
	{
		Integer pageIndex = (Integer)pageIndexInteger;
		Matrix p_lLastTransfromMatrix = ((Matrix)matrix);
		// For index -50 only the neighbours' tiles are cleared and no matrix is applied to any
		// view.
		if (-50 == pageIndex) {
			PageView lastView = (PageView) adapter.getCachedView(pageIndex - 1);
			if (lastView != null)
				lastView.getPageView().clearTile();
			PageView nextView = (PageView) adapter.getCachedView(pageIndex + 1);
			if (nextView != null)
				nextView.getPageView().clearTile();

		} else {
			// getCachedView returns null for pages whose soft reference was collected, trimmed or
			// retagged, so each neighbour is optional.
			PageView lastView = (PageView) adapter.getCachedView(pageIndex - 1);
			if (null != lastView) {
				lastView.getPageView().clearTile();
				lastView.getPageView().concatForPage(pageIndex,
						p_lLastTransfromMatrix);
			}

			PageView nextView = (PageView) adapter.getCachedView(pageIndex + 1);

			if (nextView != null) {
				nextView.getPageView().clearTile();
				nextView.getPageView().concatForPage(pageIndex,
						p_lLastTransfromMatrix);
			}

			view.getPageView().concatForPage(pageIndex,
					p_lLastTransfromMatrix);
		}

	}

}
