package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.ui.Recyclable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个page页Cache信息
 * 
 * 
 */
public final class PageCacheJob implements Recyclable {
	private Bitmap bitmap;
	private boolean cancelled;
	private boolean completed;
	private byte[] data;
	public AnnotationListener listener;
	private List<Object> items = new ArrayList<Object>();
	private String path;

	public boolean enabled;
	public PageValueMapper mapper;
	public PageCacheManager manager;

	public PageCacheJob(String path) {
		// Jobs start enabled.
		this.enabled = true;
		this.path = path;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final String getKey()
	{
		return this.path;
	}

	public final boolean isCompleted()
	{
		return isReady();
	}

	/**
	 * Marks the job done and hands it to its listener.
	 */
	public final void render()
	{
		markCompleted();
		if (this.listener != null)
			this.listener.onResult(this);
	}

	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Ready only with a bitmap or data, after markCompleted, and not cancelled.
	 */
	public final boolean isReady()
	{
		boolean bool = false;
		if ((this.bitmap != null) || (this.data != null))
			bool = true;
		if ((bool) && (!this.cancelled) && (this.completed))
			return true;
		return false;
	}

	public final void markCompleted()
	{
		this.completed = true;
	}

	public final Bitmap getBitmap()
	{
		return this.bitmap;
	}

	@Override
	public final void recycle()
	{
		// Clears the item list only; bitmap and flags stay.
		this.items.clear();
	}
}
