package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.cache.CacheFile;
import com.torbedor.iReader.app.PathUtil;

import java.io.File;

/**
 * Wrapper of the PDF engine that comes with the PDF plugin. The engine behind it is the stand-in
 * PdfEngine (stubs/).
 */
public final class Pdf {
	/** Name of the engine library the PDF plugin installs into its folder. */
	public static final String PLUGIN_LIB = "libiReader_pdf.so";

	/** Set when the plugin is installed but its library cannot be loaded. */
	public static boolean isPlugLibError;

	private PdfEngine engine;
	private int pageCount;
	private boolean available;
	private CacheFile meta;

	public static class Size {
		public int width;
		public int height;

		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Opens the file; throws when it is missing or not a readable PDF.
	 */
	public Pdf(File file, int mode) {
		try {
			engine = new PdfEngine(file);
		} catch (Exception e) {
			throw new IllegalArgumentException("open pdf failed: " + file, e);
		}
		pageCount = engine.pages.size();
		available = true;
	}

	/** Folder of the installed PDF plugin. */
	static File getPluginDir() {
		return new File(PathUtil.getThumbDir()).getParentFile();
	}

	public static boolean isPluginAvaliable() {
		File lib = new File(getPluginDir(), PLUGIN_LIB);
		if (!lib.isFile())
			return false;
		isPlugLibError = !lib.canRead();
		return !isPlugLibError;
	}

	public static boolean isPdfFileValid(String path) {
		try {
			return path != null && new File(path).isFile() && new PdfEngine(new File(path)).pages.size() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized int getLastPageCount() {
		return pageCount;
	}

	public synchronized void getPageSize(int pageIndex, Size out) {
		if (pageIndex < 0 || pageIndex >= pageCount)
			throw new IllegalArgumentException("page " + pageIndex + " of " + pageCount);
		int[] size = engine.pages.get(pageIndex);
		out.width = size[0];
		out.height = size[1];
	}

	/**
	 * Draws the page at zoomMilli / 1000 (one point = one pixel at 1000), shifted left and up by
	 * the offsets, into dst.
	 */
	public synchronized void renderPdfPage(Bitmap dst, int pageIndex, int zoomMilli, int offsetX, int offsetY, int rotation, boolean flag, Size outSize) {
		if (!available)
			throw new IllegalStateException("pdf disposed");
		if (pageIndex < 0 || pageIndex >= pageCount)
			throw new IllegalArgumentException("page " + pageIndex + " of " + pageCount);
		int[] size = engine.pages.get(pageIndex);
		PdfEngine.draw(dst, pageIndex, size[0], size[1], zoomMilli / 1000f, offsetX, offsetY);
	}

	public synchronized boolean isPdfAvaliable() {
		return available;
	}

	public synchronized void dispose() {
		available = false;
	}

	public void disposeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dispose();
			}
		}).start();
	}

	public synchronized void setPdfMeta(CacheFile meta) {
		this.meta = meta;
	}

	public synchronized CacheFile getPdfMeta() {
		return meta;
	}
}
