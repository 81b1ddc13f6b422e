package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** PDF加载管理
 * 
 */
public final class PdfBitmapLoader {
	public static PageRenderer pageRenderer;

	/**
	 * Keyed by getType; registering a second strategy with the same type replaces the first.
	 */
	private static Map<Integer, RenderStrategy> renderers = new HashMap<Integer, RenderStrategy>();

	static {
		registerRenderer(new FitPageRenderer());
		registerRenderer(new ZoomPageRenderer());
	}

	/**
	 * 加载PDF页面在一个mode的bitmap形式
	 * 
	 * @param pdf
	 * @param pageIndex
	 * @param config
	 * @return
	 */
	public static Bitmap loadBitmap(Pdf pdf, int pageIndex, RenderConfig config) {
		// Only modes 1 and 2 exist; RenderConfig defaults to mode 0, so callers must call setMode
		// first or renderer is null.
		RenderStrategy renderer = renderers.get(config.getMode());
		return renderer.render(pdf, pageIndex, config);
	}

	/**
	 * Returns every registered strategy to its start state, e.g. clearing the zoom margins.
	 */
	public static void resetRenderers() {
		for (RenderStrategy renderer : renderers.values()) {
			renderer.reset();
		}
	}

	/**
	 * 注册一个模式的渲染类  【2种 1. fitPage  2. zoomPage】
	 * @param renderStrategy
	 */
	private static void registerRenderer(RenderStrategy renderStrategy) {
		int mode = renderStrategy.getType();
		renderers.put(mode, renderStrategy);
	}

	/**开始加载一个PDF文件，加载完成后通知监听者
	 * 
	 * @param sdCardPath
	 * @param listener
	 */
	public static void loadPdf(final String sdCardPath, final AnnotationListener listener) {
		try {
			Pdf pdf = new Pdf(new File(sdCardPath), 3);
    		pdf.getLastPageCount();
	      BookInfo bookInfo = null;
	      bookInfo = BookDao.getDao().findByPath(sdCardPath);

	      // A BookInfo with fileType 12 is saved and a cover made only the first time this path is
	      // seen.
	      if (bookInfo == null)
	      {
	        bookInfo = new BookInfo(sdCardPath);
	        bookInfo.type = 12;

	        BookDao.getDao().saveBook(bookInfo);
	        BookManager.getInstance().createCoverIfMissing(sdCardPath, pdf);
	      }

	      // If the listener throws here, the catch calls it again with null.
	      listener.onResult(pdf);
		} catch (Exception e1) {
			e1.toString();
			try {
				listener.onResult(null);
			} catch (Exception e) {
				e1.toString();
			}
		}
	}
}
