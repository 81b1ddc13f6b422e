package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.network.TaskExecutor;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * PDF 页面缓存管理
 *
 */
public final class PageCacheManager {
    /**所有的PDF页面[每个页面会绑定一个 PageCacheTask]*/
    private Map<String, PageCacheTask> tasks;
    private Object lock;

    /**
     * Lookup and insert share the lock so two callers for one path get the same task.
     */
    PageCacheTask getOrCreateTask(String cachePath) {
        PageCacheTask pageCacheTask = null;
        synchronized (this.lock) {
            pageCacheTask = tasks.get(cachePath);
            if (pageCacheTask == null) {
                pageCacheTask = new PageCacheTask(cachePath);
                tasks.put(cachePath, pageCacheTask);
            }

        }
        return pageCacheTask;
    }

    public static String getPageCachePath(CacheFile cacheFile, int page) {
        // Fixed folder on the storage root per cache file name, e.g. name "book" and page 3 give
        // ".../pages/book/3.jpg"; the path is returned even if mkdirs fails.
        String str = Device.getStorageRoot() + "sapdfdemo/cache/pages/" + cacheFile.getFileName();
        File localFile = new File(str);
        if ((!localFile.isDirectory()) || (!localFile.exists()))
            localFile.mkdirs();
        return str + "/" + page + ".jpg";
    }

    public PageCacheManager() {
        this.tasks = new ConcurrentHashMap();
        this.lock = new Object();
    }

    /**一张PDF cache 任务添加到任务队列中去
     * @param cachePath
     * @param pdf
     * @param bookEntry
     * @param pageIndex
     * @param ret
     * @param listener
     * @return 该页已有任务在处理时返回null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Future addTask(String cachePath, Pdf pdf, BookEntry bookEntry, int pageIndex, AnnotationListener ret, PageValueMapper listener) {
        synchronized (this.lock) {
            PageCacheTask task = null;
            boolean hasProcessingCacheTask = false;
            if (this.tasks.containsKey(cachePath)) {
                task = this.tasks.get(cachePath);
                if (task != null && task.hasPendingJobs())
                    hasProcessingCacheTask = true;
            }
            // A path whose task has pending jobs only gets another job queued; nothing new is
            // rendered and null is returned.
            if (hasProcessingCacheTask == true) {
                Future future = null;
                PageCacheJob job = new PageCacheJob(cachePath);
                job.listener = ret;
                job.manager = this;
                task = getOrCreateTask(cachePath);
                job.mapper = listener;
                task.addJob(job);
                return future;
            }
        }
        // Otherwise the page renders on TaskExecutor and its Future is returned.
        return TaskExecutor.submit(new PageCacheRunnable(this, cachePath, ret, listener, pageIndex, pdf, bookEntry));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void clear() {
        Iterator iterator = this.tasks.values().iterator();
        while (iterator.hasNext()) {
            PageCacheTask pageCacheTask = (PageCacheTask) iterator.next();

            pageCacheTask.cancel();
        }
        this.tasks.clear();
    }

    /**
     * Does nothing when no task exists for the job's path.
     */
    protected final void removeJob(PageCacheJob job) {
        synchronized (this.lock) {
            String path = job.getPath();
            if (this.tasks.containsKey(path)) {
                this.tasks.get(path).removeJob(job);
            }
        }
    }

    protected final void removeTask(PageCacheTask pageCacheTask) {
        // Removes by path without taking the lock.
        this.tasks.remove(pageCacheTask.getPath());
    }
}
