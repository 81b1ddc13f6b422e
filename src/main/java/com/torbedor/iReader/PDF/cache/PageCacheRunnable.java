package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.network.TaskExecutor;

final class PageCacheRunnable implements Runnable {
	final PageCacheManager manager;
	private final String cachePath;
	private final AnnotationListener listener;
	private final PageValueMapper mapper;
	private final int pageIndex;
	private final Pdf pdf;
	private final BookEntry entry;

	PageCacheRunnable(PageCacheManager pageCacheManager, String cachePath, AnnotationListener listener, PageValueMapper mapper, int pageIndex,
			Pdf pdf, BookEntry pdfBookEntry) {
		this.manager = pageCacheManager;
		this.cachePath = cachePath;
		this.listener = listener;
		this.mapper = mapper;
		this.pageIndex = pageIndex;
		this.pdf = pdf;
		this.entry = pdfBookEntry;
	}

	@Override
	public final void run() {
		// Registering the job before rendering lets addTask see pending work for this path.
		PageCacheJob job = new PageCacheJob(this.cachePath);
		job.listener = this.listener;
		job.manager = this.manager;
		PageCacheTask task = this.manager.getOrCreateTask(this.cachePath);
		job.mapper = this.mapper;
		task.addJob(job);
		// When the task reports no completed job, this job is removed and no page is rendered.
		if (!task.hasCompletedJob()) {
			this.manager.removeJob(job);

		} else {
			try {
				// This call also creates the cache folder for the file.
				String pageCachePath = PageCacheManager.getPageCachePath(this.pdf.getPdfMeta(), this.pageIndex);// 获取缓存地址
				Bitmap bitmap = PdfBitmapLoader.loadBitmap(this.pdf, this.pageIndex, PdfRenderSettings.createClippedConfig());
				task.setBitmap(bitmap);
				// Saving runs as a separate task, so this worker ends after rendering.
				TaskExecutor.submit(new PageCacheSaveTask(this.manager, task));
			} catch (Exception e) {
				e.printStackTrace();
				this.manager.removeTask(task);
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				// Low memory is flagged and the recovery callback runs; dropping the task lets a
				// later addTask start fresh.
				OomRecovery.INSTANCE.onLowMemory();
				this.manager.removeTask(task);
			}

		}
	}
}
