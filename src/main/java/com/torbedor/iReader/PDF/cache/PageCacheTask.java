/*
 * Shared state for one page's cache write: the target path, the bitmap to deliver, and a queue of
 * PageCacheJob listeners waiting on it. flushJobs gives each job the bitmap and renders it, and
 * discardJobs gives each job null instead. cancel marks the task finished, drops the bitmap, and
 * recycles and clears every queued job.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PageCacheTask {
	private boolean finished;
	private Bitmap bitmap;
	private boolean rendered;
	/**
	 * ConcurrentLinkedQueue allows adds and removes while another thread iterates, because its
	 * iterators never throw ConcurrentModificationException.
	 */
	private Queue jobs = new ConcurrentLinkedQueue();
	private String path;

	public PageCacheTask(String path) {
		this.path = path;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final void removeJob(PageCacheJob listener) {
		this.jobs.remove(listener);
	}

	public final void cancel() {
		this.finished = true;
		this.bitmap = null;
		Iterator iterator = this.jobs.iterator();

		while(iterator.hasNext()) {
			((PageCacheJob)iterator.next()).recycle();
		}

		this.jobs.clear();
	}

	public final void addJob(PageCacheJob listener) {
		this.jobs.add(listener);
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final boolean hasPendingJobs() {
		boolean pending;
		// This returns false for an empty queue and after cancel has run, even if jobs were added
		// afterwards.
		if(!this.finished && this.jobs.size() != 0) {
			pending = true;
		} else {
			pending = false;
		}

		return pending;
	}

	public final void markRendered() {
		this.rendered = true;
	}

	public final void flushJobs() {
		Iterator iterator = this.jobs.iterator();

		while(iterator.hasNext()) {
			PageCacheJob listener = (PageCacheJob)iterator.next();
			listener.setBitmap(this.bitmap);
			listener.render();
			listener.manager.removeJob(listener);
		}

	}

	public final void discardJobs() {
		Iterator iterator = this.jobs.iterator();

		while(iterator.hasNext()) {
			PageCacheJob listener = (PageCacheJob)iterator.next();
			listener.setBitmap((Bitmap)null);
			listener.manager.removeJob(listener);
		}

	}

	/**
	 * Returns true at the first job whose mapper maps it to Boolean true. Each job visited up to
	 * that point has its bitmap cleared, and later jobs are left untouched. A non-Boolean result
	 * throws ClassCastException.
	 */
	public final boolean hasCompletedJob() {
		Iterator iterator = this.jobs.iterator();

		boolean completed;
		while(true) {
			if(iterator.hasNext()) {
				PageCacheJob listener = (PageCacheJob)iterator.next();
				listener.setBitmap((Bitmap)null);
				if(!((Boolean)listener.mapper.map(listener)).booleanValue()) {
					continue;
				}

				completed = true;
				break;
			}

			completed = false;
			break;
		}

		return completed;
	}
}
