/*
 * Receives a thumbnail load result, a Boolean telling whether local data was found plus a file
 * path, and posts the decoded bitmap to the view while holding the adapter's lock. Results are
 * dropped when nothing was loaded or when the view has moved to another page.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.app.ImageCache;

final class ThumbImageCallback implements PageCallback
{

	/**
	 * 此任务对应到层次视图中的哪一页
	 */
	private final int pageIndex;
	
	/**
	 * 要回填视图给UI层
	 */
	private final ThumbItemView thumbView;

	ThumbImageCallback(PdfThumbAdapter adapter, int pageIndex, ThumbItemView thumbView)
	{
		super();
		this.adapter = adapter;
		this.pageIndex = pageIndex;
		this.thumbView = thumbView;
	}
	
	final PdfThumbAdapter adapter;

	@Override
	public final void onResult(Object localload, Object url)
	{
		final boolean localDataLoaded = ((Boolean)localload).booleanValue();
		final String localDataLocation = (String)url;
		synchronized (adapter.lock)
		{
			if(!localDataLoaded)
			{
				//本地没有数据,本次结果作废
				return;
			}

			//绑定的视图已经换页了
			if(!thumbView.getTag().equals(pageIndex))
			{
				return;
			}

			Bitmap bitmap;
			try
			{
				// Non-thumbnail paths go through ImageCache, while thumbnail paths are decoded
				// straight from the file.
				if(!ThumbnailManager.isThumbPath(localDataLocation))
				{
					bitmap = ImageCache.getInstance().getBitmap(localDataLocation, null);
				}else{
					bitmap = BitmapFactory.decodeFile(localDataLocation);
				}
				//提交位图生效
				adapter.postBitmap(pageIndex, thumbView, bitmap);
				adapter.hasLoadedThumb = true; 
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
				OomRecovery.INSTANCE.onLowMemory();
			}
		}
	}

}
