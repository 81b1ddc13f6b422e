/*
 * Strong in-memory bitmap cache keyed by URL that keeps at most 30 entries in least-recently-used
 * order. Each evicted entry is moved into BitmapManager.softCache as a SoftReference, so the
 * garbage collector may still reclaim it.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
	final BitmapManager manager;

	BitmapLruCache(BitmapManager manager) {
		// The third argument true selects access order, so every get moves that entry to the
		// newest end and eviction picks the least recently used one.
		super(15, 0.75f, true);
		this.manager = manager;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		boolean flag = true;
		// The check runs after each put, so the 31st insert evicts one entry and the map never
		// holds more than 30.
		if (size() > 30) {
			SoftReference<Bitmap> sr = new SoftReference<Bitmap>(eldest.getValue());
			BitmapManager.softCache.put(eldest.getKey(), sr);
		} else {
			flag = false;
		}
		
		return flag;
	}

}
