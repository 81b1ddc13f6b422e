/*
 * Finishes one PageCacheTask on a worker thread. When local caching is enabled, it writes the
 * task's bitmap to the task's path as a JPEG at quality 100. It then marks the task rendered,
 * hands the bitmap to each waiting job, and cancels the task. On failure the jobs get a null
 * bitmap instead. In every case the stream is closed and the task is removed from the
 * PageCacheManager.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.db.SettingsPrefs;

import java.io.FileOutputStream;
import java.io.IOException;

final class PageCacheSaveTask implements Runnable {
	final PageCacheManager manager;
	private final PageCacheTask task;

	PageCacheSaveTask(PageCacheManager manager, PageCacheTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public final void run() {
		String path = this.task.getPath();
		FileOutputStream stream = null;

		try {
			// The setting defaults to false, so when no value is stored no file is written, but
			// the jobs are still flushed.
			if (SettingsPrefs.getInstance().getBoolean("setting_enable_localcache", false)) {
				stream = new FileOutputStream(path);
				if (this.task.getBitmap() != null) {
					Bitmap bitmap = this.task.getBitmap();
					PdfRenderSettings.createClippedConfig();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				}

				(new StringBuilder()).append("the submited page-cache-task has saved in local...").append(path).toString();
			}

			// Order matters here: flushJobs reads the bitmap, and cancel then clears it and
			// empties the job queue, so reversing them would hand the jobs null.
			this.task.markRendered();
			this.task.flushJobs();
			this.task.cancel();
		} catch (IOException ioError) {
			(new StringBuilder()).append("error occurs page-cache-task...").append(path).toString();
			ioError.toString();
			this.task.discardJobs();
		} catch (Exception error) {
			(new StringBuilder()).append("error occurs page-cache-task...").append(path).toString();
			error.toString();
			this.task.discardJobs();
		} catch (OutOfMemoryError oomError) {
			(new StringBuilder()).append("OOM error occurs page-cache-task...").append(path).toString();
			oomError.toString();
			// An OutOfMemoryError is an Error rather than an Exception, so it needs its own catch;
			// it triggers memory recovery before the jobs are discarded.
			OomRecovery.INSTANCE.onLowMemory();
			this.task.discardJobs();
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
			}

			// This runs in finally, so the manager drops the task after success and after any
			// caught error.
			this.manager.removeTask(this.task);
		}
	}
}
