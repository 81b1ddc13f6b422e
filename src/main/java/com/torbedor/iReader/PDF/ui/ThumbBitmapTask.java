/*
 * Runs on the UI thread to bind a thumbnail bitmap to its view. The bind is skipped when the
 * view's tag no longer equals this page, for example after the view was reused for another page.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

final class ThumbBitmapTask implements Runnable
{
	final PdfThumbAdapter adapter;
	/**
	 * 主界面缩略图上对应此页图位
	 */
	private final ThumbItemView thumbView;
	/**
	 * 本任务所属的页面
	 */
	private final int pageIndex;
	private final Bitmap bitmap;

	ThumbBitmapTask(PdfThumbAdapter adapter, ThumbItemView thumbView, int pageIndex, Bitmap bitmap)
	{
		super();
		this.adapter = adapter;
		this.thumbView = thumbView;
		this.pageIndex = pageIndex;
		this.bitmap = bitmap;
	}

	public final void run()
	{

		//再次检查
		final int index = (Integer)thumbView.getTag();
	
		if(pageIndex == index) {
				thumbView.bindBitmap(bitmap, adapter.pageSize);
		}
	}
}
