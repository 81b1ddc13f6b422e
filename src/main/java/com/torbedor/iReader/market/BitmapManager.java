package com.torbedor.iReader.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.app.PathUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads market icons by url: memory (LRU, then soft references), then the icon folder on disk,
 * else downloads them on its own threads and calls back.
 */
public final class BitmapManager {
	private static BitmapManager instance;
	static boolean saveToDisk = true;
	static File cacheDir;
	static Map<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	final Context context;
	final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private final BitmapLruCache cache = new BitmapLruCache(this);

	private BitmapManager(Context context) {
		this.context = context;
		cacheDir = new File(PathUtil.getMarketDir(), "icon");
		cacheDir.mkdirs();
	}

	public static synchronized BitmapManager getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new BitmapManager(context);
		}
		return instance;
	}

	static void cacheBitmap(BitmapManager manager, String url, Bitmap bitmap) {
		synchronized (manager.cache) {
			manager.cache.put(url, bitmap);
		}
	}

	/**
	 * Returns the icon when it is at hand; otherwise returns null and hands it to the callback once
	 * it is downloaded.
	 */
	public Bitmap loadIcon(String url, BitmapCallback callback) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			return bitmap;
		}
		SoftReference<Bitmap> ref = softCache.get(url);
		if (ref != null && ref.get() != null) {
			cacheBitmap(this, url, ref.get());
			return ref.get();
		}
		String fileName = Integer.toHexString(url.hashCode()) + ".png";
		File file = new File(cacheDir, fileName);
		if (file.isFile() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null) {
			cacheBitmap(this, url, bitmap);
			return bitmap;
		}
		if (downloading.add(url)) {
			executor.execute(new BitmapDownloadTask(this, callback, url, fileName));
		}
		return null;
	}
}
