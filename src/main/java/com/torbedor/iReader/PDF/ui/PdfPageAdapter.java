/*
 * Supplies one PageView per PDF page to the gallery, backed by two maps from page index to
 * SoftReference, one holding rendered bitmaps and one holding views. getView reuses a cached view
 * while its tag still matches the page's cache path. Otherwise it prepares a view and either posts
 * a cached bitmap or queues a render through PageCacheManager. Each call records the page as
 * currentPage and preloads the next page in the reading direction, while trimCache drops entries
 * away from the current page. Rendering must be switched on by enableRendering or reset before
 * real page views are produced.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.AnnotationListener;
import com.torbedor.iReader.PDF.cache.CacheFile;
import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCacheManager;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookEntry;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PdfPageAdapter extends BaseAdapter {
	private CacheFile meta;
	Pdf pdf;
	private BookEntry book;
	private PageCacheManager fetcher;
	private Context context;

	/**
	 * 位图集合用，删除-放入，操作频繁
	 */
	Map bitmapCache = new HashMap();

	/**
	 * 缓存的view
	 */
	private Map viewCache = new HashMap();

	/**
	 * 加载是否被通知了
	 */
	private boolean loadRequested = false;

	public AnnotationListener controller;

	/**
	 * Starts at -1, so the first rendered getView computes direction 1; clearCaches sets it back
	 * to -1.
	 */
	int currentPage = -1;

	/**
	 * While false, getView returns empty placeholder views.
	 */
	private boolean rendering;

	/**
	 * Cached page count, where -1 means it has not yet been read from the Pdf.
	 */
	private int pageCount = -1;
	/**
	 * @param context 上下文句柄
	 * @param pdf 页面接口
	 * @param meta 页文件的cache
	 * @param book 文件的cache
	 */
	public PdfPageAdapter(Context context, Pdf pdf, CacheFile meta,
			BookEntry book, PageCacheManager fetcher) {
		super();
		this.context = context;
		this.pdf = pdf;
		pdf.setPdfMeta(meta);
		this.meta = meta;
		this.book = book;
		this.fetcher = fetcher;
	}

	/**
	 * 在UI线程上设置位图
	 * @param pageView
	 * @param bitmap
	 */
	final void postViewBitmap(PageView pageView, Bitmap bitmap) {
		// Bitmaps are set on the UI thread of the current activity, and with no activity the
		// bitmap is dropped.
		ActivityBase context = AppContext.getCurrentActivity();
		if(context == null)
		{
			return;
		}
		context.runOnUiThread(new BitmapSetRunnable(this, pageView, bitmap));
	}

	private Bitmap getCachedBitmap(int pageIndex) {
		Bitmap b = null;
		if (!this.bitmapCache.containsKey(pageIndex))
			return null;
		SoftReference bmpref = (SoftReference)this.bitmapCache.get(pageIndex);
		Object objBitmap = bmpref.get();
		// A collected reference is removed on lookup so the map keeps no empty entries, and null
		// tells the caller the page must be loaded.
		if (objBitmap == null) {
			this.bitmapCache.remove(pageIndex);
		}else
			b = (Bitmap) objBitmap;
		return b;
	}
	
	static Bitmap applyFilter(Bitmap b) {
		if(PdfRenderSettings.isCropEnabled())
		{
		}
		return b;
	}

	/**
	 * 是否为当前页或相邻页
	 */
	final boolean isNearCurrentPage(int pageIndex) {
		// Example: currentPage 5 accepts pages 4, 5 and 6.
		return pageIndex >= currentPage - 1 && pageIndex <= currentPage + 1;
	}
	
	final View getCachedView(int pageIndex) {

		View view = null;
		if (this.viewCache.containsKey(pageIndex)) {
			SoftReference viewRef = (SoftReference)viewCache.get(pageIndex);
			view = (View) viewRef.get();
			String key = PageCacheManager.getPageCachePath(meta, pageIndex);
			// A view counts only while its tag equals the page's cache path as set in getView; a
			// collected or retagged view is evicted and null returned.
			if (view == null || !view.getTag().equals(key)) {
				viewCache.remove(pageIndex);
				view = null;
			}
		}
		return view;
	}

	protected final void requestLoad() {
		try {
			// controller is notified once; if the call throws, the flag stays false so a later
			// call tries again.
			if (!loadRequested) {
				controller.onResult(Boolean.TRUE);
				loadRequested = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除无用的缓存
	 * 
	 * @param pageIndex 当前页的标号
	 */
	public final void trimCache(int pageIndex) {
		{
			// Keeps live entries from pageIndex minus zoomingState() up to pageIndex + 1, e.g.
			// page 10 with 2 behind keeps 8 to 11. Everything else, including collected
			// references, is cleared and removed.
			Iterator itr = bitmapCache.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				boolean should = true;
				//两个条件都满足时不能回收
				//1. 尚未被回收
				if(((SoftReference) entry.getValue()).get() != null)
				{
					//2. 识别为相邻页
					if(((Integer) entry.getKey()>=pageIndex - OomRecovery.zoomingState() && ((Integer) entry.getKey())<=pageIndex + 1))
					{
						should = false;
					}
				}
				
				if(should){
					((SoftReference) entry.getValue()).clear();
					itr.remove();
				}
			}
		}
		{
			// Views are kept or removed by the same window and liveness rules as the bitmaps
			// above.
			Iterator itr = viewCache.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				boolean should = true;
				//两个条件都满足时不能回收
				//1. 尚未被回收
				if(((SoftReference) entry.getValue()).get() != null)
				{
					//2. 识别为相邻页
					if(((Integer) entry.getKey()>=pageIndex - OomRecovery.zoomingState() && ((Integer) entry.getKey())<=pageIndex + 1))
					{
						should = false;
					}
				}
				
				if(should){
					((SoftReference) entry.getValue()).clear();
					itr.remove();
				}
			}
		}
	}

	/**
	 * 预加载动作
	 * @param pageIndex 当前页索引
	 * @param direction 下一页向，负值为向后读
	 */
	protected final void preloadPage(Pdf pdf, int pageIndex, int direction) {
		final boolean bitmapMemoryOkay = OomRecovery.INSTANCE.isReady();
		// Nothing is preloaded while OomRecovery reports bitmap memory as not ready.
		if(!bitmapMemoryOkay)return;
		// Example: pageIndex 5 with direction 1 preloads page 6 if it has no cached bitmap and 7
		// is below the page count minus 1. Direction 0 targets the page itself.
		int preload = pageIndex + direction;
		boolean needPreLoad = getCachedBitmap(preload) == null;
		if (needPreLoad && preload + 1 < pdf.getLastPageCount() - 1
				&& preload >= 0) {
			final String cacheKey = PageCacheManager.getPageCachePath(meta, preload);
			fetcher.addTask(cacheKey, pdf, book, preload, new BitmapCacheCallback(this, preload), new PageCacheStaleCheck(this, preload));
		}

	}

	/**
	 * 本地持有的引用全部释放掉，回收内存	 
	 */
	public final void release(boolean async) {
		// After release both maps are null, so clearCaches, trimCache and getView must not be
		// called on this adapter again.
		fetcher.clear();
		controller = null;

		if (bitmapCache != null) {
			bitmapCache.clear();
			bitmapCache = null;
		}

		if (viewCache != null) {
			viewCache.clear();
			viewCache = null;
		}
		
		// async chooses disposeAsync over dispose for the Pdf.
		if(async)
		{
			pdf.disposeAsync();
		}else{
			pdf.dispose();
		}
	}

	/**
	 * 释放缓存的view
	 */
	public final void clearCaches() {
		for (Iterator itr = viewCache.values().iterator(); itr.hasNext();) {
			SoftReference ref = (SoftReference)itr.next();
			// Live views are recycled before both maps are emptied, and resetting currentPage
			// makes the next getView count as a forward move.
			PageView view = (PageView) ref.get();
			if (view != null)
				view.recycle();
		}
		bitmapCache.clear();
		viewCache.clear();
		currentPage = -1;
	}

	/**
	 * 标记适配器适合被填充
	 */
	public final void enableRendering() {
		this.rendering = true;
	}

	/**
	 * Keeps a rendered page in the bitmap cache and returns it as shown.
	 */
	final Bitmap cache(Bitmap bitmap, int pageIndex) {
		this.bitmapCache.put(pageIndex, new SoftReference(bitmap));
		return applyFilter(bitmap);
	}

	/**
	 * The gallery settled on pageIndex: caches away from it are dropped.
	 */
	public final void loadPage(int pageIndex) {
		trimCache(pageIndex);
	}

	/**
	 * Starts the adapter afresh when it is attached to the gallery.
	 */
	public final void reset() {
		clearCaches();
		enableRendering();
	}

	@Override
	public final int getCount() {
		// The page count is read from the Pdf once and cached.
		if (pageCount < 0) {
			pageCount = pdf.getLastPageCount();
		}
		return pageCount;
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(final int pageIndex, View convertView, ViewGroup parent) {
		View view;
		if (!rendering) {
			view = new View(context);
		} else {
			//1.获取已经有的view
			int direction = (pageIndex >= currentPage) ? 1 : -1;
			if (pageIndex == currentPage) {
				direction = 0;
			}
			// currentPage is updated before the cache lookup, so isNearCurrentPage and the
			// trimming window already see the newly requested page.
			currentPage = pageIndex;
			view = getCachedView(pageIndex);
			if (view != null) {
				preloadPage(pdf, pageIndex, direction);
			} else {
				//2.没有的view
				PageView pv = (PageView) convertView;
				// A recycled convertView is paused and reused with a fresh page path instead of
				// allocating a new PageView.
				if (pv == null) {
					//获取不到就new
					pv = new PageView(context, pageIndex);
					PageCallback listener = new PageMatrixCallback(this, pv);
					pv.setListener(listener);
				} else {
					pv.pause();
				}
				pv.setPagePath(PathUtil.getPagePath(book, pageIndex, pdf.getLastPageCount()));
				
				final OomRecovery bufferMoveOno = OomRecovery.INSTANCE;
				
				// Under low memory both caches are emptied and the new view is not cached.
				if (bufferMoveOno.isLowMemory()) {
					bitmapCache.clear();
					viewCache.clear();
				} else {
					SoftReference ivcache = new SoftReference(pv);
					viewCache.put(pageIndex, ivcache);
				}
				Bitmap bitmap = getCachedBitmap(pageIndex);
				String key = PageCacheManager.getPageCachePath(meta, pageIndex);
				// The tag is the key that getCachedView checks, so a reused view is only found
				// again for the page it now shows.
				pv.setTag(key);
				pv.setTip("正在加载第"+(pageIndex+1)+"页");
				// A cached bitmap is shown at once and triggers the preload and the one-time load
				// notice; otherwise the page is queued for rendering with callbacks that carry the
				// direction.
				if (bitmap != null) {
					postViewBitmap(pv, applyFilter(bitmap));
					preloadPage(pdf, pageIndex, direction);
					requestLoad();
				} else {
					//没有位图的情况
					fetcher.addTask(key, pdf, book, pageIndex, new ThumbBitmapCallback(this, pv, pageIndex, direction), new CacheTaskValidator(this, pv, pageIndex));
				}
				view = pv;
			}
			//4.取得了view
			PageView pageView = (PageView) view;
			// setSnapDirection is called only when the direction is nonzero.
			if(direction != 0 && currentPage >= 0)
			{
				pageView.setSnapDirection(direction);
			}
			view = pageView;
		}
		return view;
	}
}
