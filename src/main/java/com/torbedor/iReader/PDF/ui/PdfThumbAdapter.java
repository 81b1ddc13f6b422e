/*
 * Gives one ThumbItemView per page for a thumbnail list and loads each thumbnail through
 * ThumbnailManager. Each view is tagged with the page index it shows. When a view is reused for
 * another page, the old request is cancelled, the view is retagged and its bitmap is cleared
 * before the new thumbnail is requested. The lock object guards these tag checks here and in
 * ThumbImageCallback and ThumbTagCheck, so a result is bound only while the view still shows its
 * page.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ui.ActivityBase;

public final class PdfThumbAdapter extends BaseAdapter
{
	private Pdf pdf;
	protected boolean hasLoadedThumb;
	/**
	 * Passed to bindBitmap as the selected index, so the thumbnail whose page index equals it gets
	 * the selection cover.
	 */
	int pageSize;
	/**
	 * 缩略图管理器
	 */
	ThumbnailManager thumbLoader;
	/**
	 * 上下文
	 */
	private Context context;
	View firstView;

	public PdfThumbAdapter(Context context, Pdf pdf,ThumbnailManager thumbLoader, int pageSize)
	{
		super();
		this.context = context;
		this.pdf = pdf;
		this.thumbLoader = thumbLoader;
		this.pageSize = pageSize;
	}
	
	@SuppressWarnings("unused")
	private boolean dirty = false;
	
	/**
	 * 页面总数,缓存起来
	 */
	private int pageCount = -1;
	
	/**
	 * 缩略图的宽度
	 */
	private int thumbWidth;
	
	/**
	 * 获取页面总数
	 */
	@Override
	public final int getCount()
	{
		if(pageCount < 0)
			pageCount = this.pdf.getLastPageCount();
		// The page count is read from the Pdf once.
		return pageCount;
	}
	
	@Override
	public final Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	/**加载每一页缩略图
	 * @param index 需要加载的页面
	 * @param convterView 需要刷新的页面（有私有变量可重用）
	 */
	private View getThumbView(final int index, View convterView)
	{
		ThumbItemView thumbView = (ThumbItemView)convterView;
synchronized (lock) {
		//在convertview已经存在的情况下，判断一下重用的是否是此页
		if(thumbView == null)
		{
			//没有convertview，新建一个
			thumbView = new ThumbItemView(this.context, index);
			thumbView.setTag(index);
		}else{
			//convertView已经存在
			//取出此view上的页面Index
			final Object tagIndex = thumbView.getTag();

			if(tagIndex == null)
			{
				//此view上没有上次加载的页面,无法恢复...
				throw new RuntimeException("fuck android@9887423423");
			}else{
				// A view already showing this page only has its size refreshed and keeps its
				// bitmap with no new request. For another page the tag is changed under the lock,
				// so late results for the old page fail their tag checks.
				final int pageIndex = (Integer)tagIndex;
				if(pageIndex == index)
				{
				//上次加载的页面就是要加载的页,所以
				thumbView.setThumbSize(thumbWidth);
				return thumbView;
				}
				else{
					//又换页了,上次加载的页数据还在队列里,
					//这次加载清空此页任务
					//得先在队列中取消上次加载的页面
					thumbLoader.cancelPage(pageIndex);
					//把tag定位到这次加载的页面
					thumbView.setTag(index);
					//清除当前，准备替换
					postBitmap(index, thumbView, null);
				}
			}
		}
} //end-of-synchronized
		
		//1 请求位图
		//2 告知服务本地加载
		thumbView.setThumbSize(thumbWidth);
		thumbView.setPageNumber(index);
		this.thumbLoader.requestThumb(this.pdf, index, new ThumbImageCallback(this, index, thumbView), new ThumbTagCheck(this, thumbView, index));
		
		return thumbView;
	}
	 final void postBitmap(int index,final ThumbItemView thumbView, final Bitmap bitmap) {
		 // Posting needs a current activity, and with none the update is dropped.
		 ActivityBase context = AppContext.getCurrentActivity();
		 if (context == null) {
			 return ;
		 }

		 context.runOnUiThread(new ThumbBitmapTask(this, thumbView, index, bitmap));
	}
	
	final Object lock = new Object();

	@Override
	public final View getView(final int index, View convertView, ViewGroup parent)
	{
		View view = getThumbView(index, convertView);
		// firstView keeps the most recent view returned for index 0.
		if(index == 0)this.firstView = view;
		return view;
	}

	public final void setThumbWidth(int thumbWidth)
	{
		// notifyDataSetChanged makes the list call getView again, which applies the new width to
		// each visible view.
		this.thumbWidth = thumbWidth;
		
		//通知绑定的View,数据有小改变,当然,也只是大小
		this.notifyDataSetChanged();
	}
	
}
